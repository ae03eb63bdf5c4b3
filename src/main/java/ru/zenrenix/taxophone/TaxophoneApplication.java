/*
 * Exposes the running Application through a static field set in onCreate; instance() returns null
 * before then.
 */
package ru.zenrenix.taxophone;

import android.app.Application;

public class TaxophoneApplication extends Application {

    private static TaxophoneApplication instance;

    public static TaxophoneApplication instance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
