/*
 * Reads two boolean feature flags from the app's shared preferences through a lazily created
 * singleton. Each call reads the preferences again, so a flag written elsewhere shows on the next
 * read.
 */
package features;

import android.content.Context;

import ru.zenrenix.taxophone.TaxophoneApplication;
import session.AppSession;

/** Flags of the app's features, kept in its SharedPreferences. */
public class FeatureFlags {

    private static FeatureFlags instance;

    public static synchronized FeatureFlags getInstance() {
        if (instance == null) {
            instance = new FeatureFlags();
        }
        return instance;
    }

    public boolean isPreOrderSet() {
        // A flag that was never written reads as false.
        return TaxophoneApplication.instance().getSharedPreferences(AppSession.PREFERENCES, Context.MODE_PRIVATE)
                .getBoolean("pre_order_set", false);
    }

    public boolean isCrewGroupsEnabled() {
        return TaxophoneApplication.instance().getSharedPreferences(AppSession.PREFERENCES, Context.MODE_PRIVATE)
                .getBoolean("crew_groups_enabled", false);
    }
}
