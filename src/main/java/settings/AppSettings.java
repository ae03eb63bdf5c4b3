package settings;

import android.content.Context;
import android.content.SharedPreferences;

import crew.SelectedCrew;
import ru.zenrenix.taxophone.TaxophoneApplication;
import session.AppSession;

/** The app's stored settings: flags and choices kept in its SharedPreferences. */
public class AppSettings {

    private static AppSettings instance;

    public static synchronized AppSettings getInstance() {
        if (instance == null) {
            instance = new AppSettings();
        }
        return instance;
    }

    private SharedPreferences preferences() {
        return TaxophoneApplication.instance().getSharedPreferences(AppSession.PREFERENCES, Context.MODE_PRIVATE);
    }

    public boolean isSeparatePagesMode() {
        return preferences().getBoolean("separate_pages_mode", false);
    }

    public boolean isAddressesExpanded() {
        return preferences().getBoolean("addresses_expanded", false);
    }

    public boolean isArrivalSupported() {
        return preferences().getBoolean("arrival_supported", false);
    }

    public boolean isPreOrderTimeEnabled() {
        return preferences().getBoolean("pre_order_time_enabled", false);
    }

    public boolean isRequirementsTabsMode() {
        return preferences().getBoolean("requirements_tabs_mode", false);
    }

    public boolean isLargeLayoutEnabled() {
        return preferences().getBoolean("large_layout_enabled", false);
    }

    public boolean isOwnPriceEnabled() {
        return preferences().getBoolean("own_price_enabled", false);
    }

    /** The crew chosen for the order, or null when none is chosen. */
    public SelectedCrew getSelectedCrew() {
        if (!preferences().contains("selected_crew_own_price")) {
            return null;
        }
        return new SelectedCrew(preferences().getBoolean("selected_crew_own_price", false));
    }

    public double getAuctionMinValue() {
        return preferences().getFloat("auction_min_value", 0f);
    }

    /** Asks the server for the agreement of the order and keeps its picture's path; true when there is one. */
    public r8.v_2<Boolean> loadAgreement(String orderId) {
        return new r8.v_2<>(io.reactivex.Single.fromCallable(() -> {
            String image = ((org.json.JSONObject) server.Server.getInstance().request("agreements")).optString(orderId, null);
            preferences().edit().putString("agreement_image", image).apply();
            return image != null;
        }));
    }

    /** The kept agreement picture; fails when none is kept or it cannot be decoded. */
    public r8.v_2<android.graphics.Bitmap> getAgreementBitmap() {
        return new r8.v_2<>(io.reactivex.Single.fromCallable(() -> {
            byte[] picture = java.nio.file.Files.readAllBytes(new java.io.File(preferences().getString("agreement_image", null)).toPath());
            return android.graphics.BitmapFactory.decodeByteArray(picture, 0, picture.length);
        }));
    }
}
