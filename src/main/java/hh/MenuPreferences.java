/*
 * Reads and writes menu preferences in the app's shared preferences through a lazily created
 * singleton, fetching the preferences on each call.
 */
package hh;

import android.content.Context;
import android.content.SharedPreferences;

import ru.zenrenix.taxophone.TaxophoneApplication;
import session.AppSession;

/** The menu's own preferences in the app's settings; the auction price is read back by AppSettings.getSelectedAuction. */
public class MenuPreferences {

    private static MenuPreferences instance;

    public static synchronized MenuPreferences getInstance() {
        if (instance == null) {
            instance = new MenuPreferences();
        }
        return instance;
    }

    private SharedPreferences preferences() {
        return TaxophoneApplication.instance().getSharedPreferences(AppSession.PREFERENCES, Context.MODE_PRIVATE);
    }

    public boolean isPaymentTabDraggable() {
        // When the key is unset, the tab is not draggable.
        return preferences().getBoolean("payment_tab_draggable", false);
    }

    public void setAuctionPriceEnabled(boolean enabled) {
        // Writing this key notifies the observers of OrderOptions.observeAuctionChanges, which
        // listen on the same preferences.
        preferences().edit().putBoolean("auction_price_enabled", enabled).apply();
    }

    public void setAuctionPrice(double price) {
        // The price is stored as a float, so the double keeps only float precision.
        preferences().edit().putFloat("auction_price", (float) price).apply();
    }
}
