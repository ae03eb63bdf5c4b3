package prefs;

import android.content.Context;

import ru.zenrenix.taxophone.TaxophoneApplication;
import session.AppSession;

/** The user's preference for the order panels (car panel refresh, comment kept on back), in the app's settings. */
public class Preferences {

    private static Preferences instance;

    public static synchronized Preferences getInstance() {
        if (instance == null) {
            instance = new Preferences();
        }
        return instance;
    }

    public boolean isEnabled() {
        return TaxophoneApplication.instance().getSharedPreferences(AppSession.PREFERENCES, Context.MODE_PRIVATE)
                .getBoolean("preferences_enabled", false);
    }
}
