package options;

import android.content.Context;
import android.content.SharedPreferences;

import io.reactivex.Observable;
import ru.zenrenix.taxophone.TaxophoneApplication;
import session.AppSession;

/** Options of the order kept in the app's settings, observed as they change. */
public class OrderOptions {

    private static OrderOptions instance;

    public static synchronized OrderOptions getInstance() {
        if (instance == null) {
            instance = new OrderOptions();
        }
        return instance;
    }

    /** The auction price being switched on or off (MenuPreferences.setAuctionPriceEnabled). */
    public Observable<Boolean> observeAuctionChanges() {
        return observe("auction_price_enabled");
    }

    /** Drivers' offers being switched on or off. */
    public Observable<Boolean> observeOfferChanges() {
        return observe("offers_enabled");
    }

    // Emits the flag's new value each time the settings write it.
    private Observable<Boolean> observe(String key) {
        return Observable.create(emitter -> {
            SharedPreferences preferences = TaxophoneApplication.instance()
                    .getSharedPreferences(AppSession.PREFERENCES, Context.MODE_PRIVATE);
            SharedPreferences.OnSharedPreferenceChangeListener listener = (prefs, changed) -> {
                if (key.equals(changed)) {
                    emitter.onNext(prefs.getBoolean(key, false));
                }
            };
            preferences.registerOnSharedPreferenceChangeListener(listener);
            emitter.setCancellable(() -> preferences.unregisterOnSharedPreferenceChangeListener(listener));
        });
    }
}
