package destination;

import android.content.Context;

import ru.zenrenix.taxophone.TaxophoneApplication;
import session.AppSession;

/** Destination input on the pre-screen; the service may block it (kept in the app's settings). */
public class DestinationManager {

    private static DestinationManager instance;

    public static synchronized DestinationManager getInstance() {
        if (instance == null) {
            instance = new DestinationManager();
        }
        return instance;
    }

    public boolean isBlocked() {
        return TaxophoneApplication.instance().getSharedPreferences(AppSession.PREFERENCES, Context.MODE_PRIVATE)
                .getBoolean("destination_blocked", false);
    }
}
