/*
 * Lazily created singleton that answers from the app's preferences file whether the city and vtm
 * choices still have to be made, and which profile id is stored.
 */
package session;

import android.content.Context;
import android.content.SharedPreferences;

import ru.zenrenix.taxophone.TaxophoneApplication;

public class AppSession {

    public static final String PREFERENCES = "taxophone";
    public static final String KEY_CITY = "city";
    public static final String KEY_VTM = "vtm";

    private static AppSession instance;

    public static synchronized AppSession getInstance() {
        if (instance == null) {
            instance = new AppSession();
        }
        return instance;
    }

    /**
     * Only the key's presence counts, so a value of any type, even an empty string, ends city
     * selection.
     */
    public boolean isCitySelectionNeeded() {
        return !preferences().contains(KEY_CITY);
    }

    public boolean isVtmSelectionNeeded() {
        return !preferences().contains(KEY_VTM);
    }

    private SharedPreferences preferences() {
        return TaxophoneApplication.instance().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /** The signed-in user's profile (its id), null before sign-in. */
    public String getProfile() {
        return preferences().getString("profile", null);
    }
}
