/*
 * Writes screen events to Logcat at info level under the Presenter tag, through one lazily created
 * shared instance. Each method other than onEvent logs a fixed event name through logEvent, and
 * only onPaymentPageShown attaches a parameter; onEvent passes any name and Bundle through
 * unchanged.
 */
package presentation;

import android.os.Bundle;
import android.util.Log;

/** The app's event hub: screens report what the user did and saw. */
public class Presenter {

    public static final String TAG = "Presenter";

    private static Presenter instance;

    /**
     * Synchronized, so concurrent first calls still create a single instance.
     */
    public static synchronized Presenter getInstance() {
        if (instance == null) {
            instance = new Presenter();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        // Without params only the name is logged; otherwise the name, a space and the Bundle's own
        // string form.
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

    // Main menu events.

    public void onEvent(String name, Bundle params) {
        logEvent(name, params);
    }

    public void onTrackListOpened() {
        logEvent("track_list_opened", null);
    }

    public void closeTrackList() {
        logEvent("track_list_closed", null);
    }

    public void closeSearch() {
        logEvent("search_closed", null);
    }

    public void onCrewTypeOpened() {
        logEvent("crew_type_opened", null);
    }

    public void onPreScreenWhereClicked() {
        logEvent("pre_screen_where_clicked", null);
    }

    public void onStopAddedFromTrack() {
        logEvent("stop_added_from_track", null);
    }

    public void onTemplateUsed() {
        logEvent("template_used", null);
    }

    /**
     * Logs menu_reset only; the class keeps no state besides its instance.
     */
    public void reset() {
        logEvent("menu_reset", null);
    }
}
