package ru.zenrenix.taxophone.utils;

import android.graphics.drawable.Drawable;

import ru.zenrenix.taxophone.TaxophoneApplication;

public final class BitmapUtils {

    private BitmapUtils() {
    }

    /** Loads a drawable resource through the application context. */
    public static Drawable getDrawable(int resId) {
        return TaxophoneApplication.instance().getDrawable(resId);
    }
}
