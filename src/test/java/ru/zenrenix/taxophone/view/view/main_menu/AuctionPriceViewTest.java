/*
 * Robolectric tests for AuctionPriceView in its two display modes. Each test puts its inputs into
 * AppState and the app's SharedPreferences and builds the view in a new Activity through show().
 * It then edits the field, clicks, or calls refreshView, and checks the shown text and the values
 * the listener added to heard.
 */
package ru.zenrenix.taxophone.view.view.main_menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import logging.ErrorLogger;
import ru.zenrenix.taxophone.R;
import ru.zenrenix.taxophone.provider.payment_provider.models.PaymentOptions;
import session.AppSession;
import state.AppState;

@RunWith(RobolectricTestRunner.class)
public class AuctionPriceViewTest {

    /**
     * Every value the view reports, in order. JUnit makes a new instance for each test method, so
     * each test starts with an empty list.
     */
    private final List<Double> heard = new ArrayList<>();

    /**
     * Fare and payment options are set on every call, so no test depends on what another test left
     * in AppState. The listener is attached before the mode is set and before the view is
     * attached, so values reported during those steps are recorded too.
     */
    private AuctionPriceView show(AuctionPriceView.DisplayMode mode, double fare, boolean byOrder, PaymentOptions options) {
        AppState.getInstance().setFare(fare, byOrder);
        AppState.getInstance().setPaymentOptions(options);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AuctionPriceView view = new AuctionPriceView(activity);
        view.setListener(heard::add);
        view.setDisplayMode(mode);
        activity.setContentView(view);
        return view;
    }

    /**
     * Only Boolean and Float values are written. Any other type reaches the Float cast and throws
     * ClassCastException, which is why callers pass 150f rather than 150. commit() writes
     * synchronously, so the view can read the value at once.
     */
    private void settings(String key, Object value) {
        SharedPreferences.Editor editor = RuntimeEnvironment.getApplication()
                .getSharedPreferences(AppSession.PREFERENCES, Context.MODE_PRIVATE).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putFloat(key, (Float) value);
        }
        editor.commit();
    }

    private String text(AuctionPriceView view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void mainScreenReportsTypedValuesAndClearGoesToMinimum() {
        settings("auction_min_value", 150f);
        AuctionPriceView view = show(AuctionPriceView.DisplayMode.MAIN_SCREEN, 0, false, null);
        EditText edit = (EditText) view.getEditView();
        edit.setText("12345.5");
        // The field groups thousands with a comma, while the listener gets the plain number
        // 12345.5.
        assertEquals("12,345.5", edit.getText().toString());
        assertEquals(12345.5, heard.get(heard.size() - 1), 0);
        view.findViewById(R.id.request_view_amnt_clear).performClick();
        // Clearing is expected to give the 150f minimum, shown as "150" without a fraction and
        // reported as 150.0.
        assertEquals("150", edit.getText().toString());
        assertEquals(150.0, heard.get(heard.size() - 1), 0);
    }

    @Test
    public void selectCrewReportsNothingAndRefreshWritesAuctionCost() {
        // With a fare of 90 and options of 1234, the amount shown is expected to be the options'
        // figure, formatted as 1,234.
        AuctionPriceView view = show(AuctionPriceView.DisplayMode.SELECT_CREW, 90, false, new PaymentOptions(1234, new ArrayList<>()));
        view.refreshView();
        assertEquals("1,234", text(view, R.id.request_view_amnt));
        assertEquals(View.VISIBLE, view.getDraggableView().getVisibility());
        ((EditText) view.getEditView()).setText("500");
        assertTrue(heard.isEmpty());
    }

    @Test
    public void emptyFieldGetsDefaultAmountHeardInMainScreen() {
        settings("auction_min_value", 120f);
        // A negative fare of -5 is expected to fall back to the 120 minimum, which is reported
        // exactly once.
        AuctionPriceView view = show(AuctionPriceView.DisplayMode.MAIN_SCREEN, -5, false, null);
        view.refreshView();
        assertEquals("120", text(view, R.id.request_view_amnt));
        assertEquals(List.of(120.0), heard);
    }

    @Test
    public void headerFollowsOwnPriceMode() {
        AuctionPriceView view = show(AuctionPriceView.DisplayMode.MAIN_SCREEN, 300, false, null);
        view.refreshView();
        assertEquals("PRICE BY TARIFF", text(view, R.id.view_title));
        settings("own_price_enabled", true);
        view.refreshView();
        assertEquals("YOUR PRICE", text(view, R.id.view_title));
        settings("own_price_enabled", false);
        // Own price is off again, but a by-order fare alone keeps the header at YOUR PRICE.
        AppState.getInstance().setFare(300, true);
        view.refreshView();
        assertEquals("YOUR PRICE", text(view, R.id.view_title));
    }

    @Test
    public void unparseableTextGivesZeroAndIsLogged() {
        AuctionPriceView view = show(AuctionPriceView.DisplayMode.SELECT_CREW, 0, false, null);
        ((EditText) view.getEditView()).setText("abc");
        assertEquals(0.0, view.getValue(), 0);
        // ShadowLog records android.util.Log output, so any entry under ErrorLogger.TAG counts as
        // the failure being logged.
        assertFalse(ShadowLog.getLogsForTag(ErrorLogger.TAG).isEmpty());
    }
}
