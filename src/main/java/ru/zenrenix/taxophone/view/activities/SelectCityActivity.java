/*
 * Gives a static helper that starts this activity with a plain explicit Intent; it adds nothing to
 * BaseActivity.
 */
package ru.zenrenix.taxophone.view.activities;

import android.content.Context;
import android.content.Intent;

import ru.zenrenix.taxophone.view.activities.base.BaseActivity;

public class SelectCityActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, SelectCityActivity.class));
    }
}
