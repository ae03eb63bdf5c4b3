package config;

import android.content.Context;

import ru.zenrenix.taxophone.TaxophoneApplication;
import session.AppSession;

/** The app's fixed configuration. */
public class AppConfig {

    private static AppConfig instance;

    /** Pattern for showing amounts with String.format: two decimals. */
    private final String floatFormat = "%.2f";

    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    public String getFloatFormat() {
        return floatFormat;
    }

    // Main menu: flags the service configures, kept in the app's settings.
    private boolean getFlag(String key) {
        return TaxophoneApplication.instance().getSharedPreferences(AppSession.PREFERENCES, Context.MODE_PRIVATE)
                .getBoolean(key, false);
    }

    /** The service is busy (high demand). */
    public boolean isBusyMode() {
        return getFlag("busy_mode");
    }

    /** The requirements page keeps the menu's dragging state as it was. */
    public boolean isRequirementsDragLocked() {
        return getFlag("requirements_drag_locked");
    }
}
