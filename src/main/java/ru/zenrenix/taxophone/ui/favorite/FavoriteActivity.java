package ru.zenrenix.taxophone.ui.favorite;

import android.content.Context;
import android.content.Intent;

import ru.zenrenix.taxophone.view.activities.base.BaseActivity;

/** The user's favorite addresses screen, opened from the main menu. */
public class FavoriteActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, FavoriteActivity.class));
    }
}
