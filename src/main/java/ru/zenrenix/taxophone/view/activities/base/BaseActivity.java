/*
 * AppCompatActivity base of the app's screens; adds nothing of its own.
 */
package ru.zenrenix.taxophone.view.activities.base;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
}
