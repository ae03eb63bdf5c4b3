package ru.zenrenix.taxophone.view.activities.base;

import android.app.Activity;

public class BaseActivity extends Activity {
}
