package presentation;

import android.os.Bundle;
import android.util.Log;

/** The app's event hub: screens report what the user did and saw. */
public class Presenter {

    public static final String TAG = "Presenter";

    private static Presenter instance;

    public static synchronized Presenter getInstance() {
        if (instance == null) {
            instance = new Presenter();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        Log.i(TAG, params == null ? name : name + " " + params);
    }

    public void onPreOrderPageShown() {
        logEvent("pre_order_page_shown", null);
    }

    public void onPaymentPageShown(boolean isPrimaryPayMethod) {
        Bundle params = new Bundle();
        params.putBoolean("primary_pay_method", isPrimaryPayMethod);
        logEvent("payment_page_shown", params);
    }

    public void onRequirementsPageShown() {
        logEvent("requirements_page_shown", null);
    }
}
