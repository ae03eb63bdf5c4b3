/*
 * End-to-end Robolectric tests of MainActivity, run as its Screen subclass, which records menu
 * callbacks. setUp resets shared preferences to a baseline profile with full mode, order mode and
 * requirement tabs on. It also empties the crew-type, crew-list and arrival singletons so one
 * test's choices do not reach the next. Tests either start the screen at once or first write a
 * server data file and store its path under "server_data". They act through clicks, touches
 * dispatched into the window, key events and drags on the handle, idling the main looper after
 * each step. They then check the menu's DisplayingType, the main container's first child class,
 * stored preferences and settings singletons.
 */
package ru.zenrenix.taxophone.view.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import ru.zenrenix.taxophone.ui.favorite.FavoriteActivity;
import ru.zenrenix.taxophone.ui.orders_history.OrdersHistoryActivity;

import arrivals.ArrivalsState;
import crewtypes.CrewManager;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import logging.ErrorLogger;
import java.util.Arrays;
import menu.DisplayingType;
import ru.zenrenix.taxophone.R;
import ru.zenrenix.taxophone.provider.crew_types_provider.models.CrewType;
import ru.zenrenix.taxophone.utils.animation_utils.PropertyAnimator;
import ru.zenrenix.taxophone.view.adapters.MenuPagerAdapter;
import ru.zenrenix.taxophone.view.view.main_menu.MainMenuView;
import ru.zenrenix.taxophone.view.view.main_menu.MenuPagerView;
import session.AppSession;
import settings.AppSettings;
import state.AppState;

/** The main screen as the app runs it: the menu's jobs driven through its child views. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The main screen recording what the menu tells it. */
    public static class Screen extends MainActivity {
        /**
         * Records each callback as text in arrival order. animateExpand and animatePreScreen also
         * call super, so their animations still run. The other overrides do not, so MainActivity's
         * own handling of those events is skipped in these tests.
         */
        final List<String> calls = new ArrayList<>();

        @Override
        public void onMenuHeightChanged(int height) {
            // publishesTheMenuHeights looks for "height " followed by the menu's reported height.
            calls.add("height " + height);
        }

        @Override
        public void onMenuDragStarted() {
            calls.add("drag");
        }

        @Override
        public void onFooterValueChanged(double value) {
            // The double is appended as Java prints it, so an amount of 150 arrives as "footer
            // 150.0".
            calls.add("footer " + value);
        }

        @Override
        public void onDepartureSelecting() {
            calls.add("departure");
        }

        @Override
        public void animateExpand(View startFrom, View viewToExpand, View viewStub, View[] secondaryViews,
                int viewHeight, int offset, PropertyAnimator.AnimationEndListener listener) {
            calls.add("expand");
            super.animateExpand(startFrom, viewToExpand, viewStub, secondaryViews, viewHeight, offset, listener);
        }

        @Override
        public void onPromoCodeApplied(String promoCode) {
            calls.add("promo " + promoCode);
        }

        @Override
        public void animatePreScreen(boolean show) {
            calls.add("pre-screen " + show);
            super.animatePreScreen(show);
        }
    }

    /**
     * Set by start. A test that starts twice replaces it with the newer activity and acts on that
     * one from then on.
     */
    private Screen screen;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        // clear first drops anything an earlier test stored, and commit is synchronous, so the
        // values are in place before the activity reads them.
        preferences().clear().putString("profile", "1").putBoolean("fast_mode", false).putBoolean("full_mode", true)
                .putBoolean("order_mode_enabled", true)
                .putBoolean("requirements_tabs_mode", true).commit();
        // These singletons keep their data outside any activity, so each one is reset explicitly.
        CrewManager.getInstance().setSelectedCrewType(null);
        AppState.getInstance().setCrewTypes(new ArrayList<>());
        ArrivalsState.getInstance().setArrivalAddresses(new ArrayList<>());
    }

    private static SharedPreferences.Editor preferences() {
        return preferences(null).edit();
    }

    /**
     * The Void parameter only gives this getter a signature apart from the editor overload;
     * callers pass null.
     */
    private static SharedPreferences preferences(Void none) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(AppSession.PREFERENCES, Context.MODE_PRIVATE);
    }

    private void start() {
        // setup runs the activity through create, start, resume and visible, and idle then lets
        // layout and the opening animations finish.
        screen = Robolectric.buildActivity(Screen.class).setup().get();
        idle();
    }

    /** Starts with server data offering crewTypes (JSON objects) and more menu settings; returns the strip's items. */
    private ViewGroup startWithCrewTypes(String menuSettings, String crewTypes) throws Exception {
        File data = folder.newFile();
        // Every "{" in menuSettings gets crew_types_enabled inserted after it, and a trailing ",
        // }" is closed up. So "{}" becomes {"crew_types_enabled": true}, and {"offers_enabled":
        // true} becomes {"crew_types_enabled": true, "offers_enabled": true}. Settings with nested
        // objects would gain the key in each of them, and an empty crewTypes gives an empty array.
        Files.writeString(data.toPath(), "{\"menu_settings\": " + menuSettings.replace("{", "{\"crew_types_enabled\": true, ")
                .replace(", }", "}") + ", \"crew_types\": [" + crewTypes + "]}");
        // newFile() without a name picks a unique one, so a test may call this more than once, as
        // the four-round tab test does.
        preferences().putString("server_data", data.getPath()).commit();
        start();
        return screen.findViewById(R.id.mv_crew_select_items);
    }

    private void idle() {
        // Two seconds of main-looper time. Every step helper ends with this, so animations started
        // by a step have finished before the next assertion.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private MainMenuView menu() {
        // The menu view is the first child of the activity's content frame.
        return (MainMenuView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
    }

    private View in(int containerId) {
        // Each container holds the view for the current state as its first child, which
        // assertShows compares by class.
        return ((ViewGroup) screen.findViewById(containerId)).getChildAt(0);
    }

    private void click(int id) {
        // Fails on a hidden view, so a test cannot act on controls a user could not reach.
        assertTrue("tapped view is shown", screen.findViewById(id).isShown());
        screen.findViewById(id).performClick();
        idle();
    }

    private void back() {
        screen.onBackPressed();
        idle();
    }

    private void type(int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
        idle();
    }

    /** A tap where the view shows in the window. */
    private void tap(int id) {
        View view = screen.findViewById(id);
        assertTrue("tapped view is shown", view.isShown());
        int[] at = new int[2];
        view.getLocationInWindow(at);
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Sends DOWN then UP at the view's centre in window coordinates, both at event time 0,
            // from the activity. Unlike performClick, this goes through the window's touch routing
            // and focus changes, and through any view lying on top.
            screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0));
        }
        idle();
    }

    /** Keys typed into the field that has the focus. */
    private void keys(String text) {
        // The virtual keyboard map turns the characters into key events, which reach the focused
        // view as typing would.
        for (KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(text.toCharArray())) {
            screen.dispatchKeyEvent(key);
        }
        idle();
    }

    private void drag(int fromY, int toY) {
        // 10 ms between events makes this a fast drag; slowDragDown uses 50 ms.
        drag(fromY, toY, 10);
    }

    /** A slow drag of 120 px down from the handle; the menu measures it from its content's top (below the title). */
    private void slowDragDown() {
        int[] content = new int[2];
        int[] slider = new int[2];
        screen.findViewById(android.R.id.content).getLocationOnScreen(content);
        screen.findViewById(R.id.draggable_container).getLocationOnScreen(slider);
        // Both y values are measured from the content view's top: the handle's offset plus 10,
        // then 120 px lower.
        drag(slider[1] - content[1] + 10, slider[1] - content[1] + 130, 50);
    }

    private void drag(int fromY, int toY, int millisApart) {
        View slider = screen.findViewById(R.id.draggable_container);
        // Seven events are sent: DOWN at i 0, MOVE for i 1 to 5 and UP at i 6, with y spaced
        // evenly by integer division. A drag from 100 to 220 gives 100, 120, 140, 160, 180, 200
        // and 220, and x stays at 160.
        for (int i = 0; i <= 6; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            slider.dispatchTouchEvent(MotionEvent.obtain(0, i * millisApart, action, 160, fromY + (toY - fromY) * i / 6, 0));
            // Each event is followed by millisApart of looper time, so the view sees time pass as
            // in a real drag.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millisApart));
        }
        idle();
    }

    private void assertShows(DisplayingType type, String main) {
        assertEquals(type, menu().getDisplayingType());
        // The main view is compared by its simple class name as text.
        assertEquals(main, in(R.id.main_view_container).getClass().getSimpleName());
    }

    private static CrewType crewType(CrewType.Kind kind) {
        return new CrewType(false, false, false, kind, null);
    }

    @Test
    public void publishesTheMenuHeights() {
        start();
        List<Integer> heights = new ArrayList<>();
        menu().getHeightMeasureSubject().subscribe(heights::add);
        assertTrue(screen.calls.contains("height " + menu().getMenuHeight()));
        // The corner radius dimension is cut to whole pixels to match the published integer
        // height.
        int radius = (int) screen.getResources().getDimension(R.dimen.main_screen_default_corner_radius);
        // Hidden crew types (none offered) add nothing.
        assertEquals(in(R.id.main_view_container).getHeight() + in(R.id.bottom_view_container).getHeight() + radius,
                (int) heights.get(heights.size() - 1));
    }

    @Test
    public void editsTheAddresses() {
        // With these flags set, the arrival address must be shown for the final click of this
        // test.
        preferences().putBoolean("arrival_supported", true).putBoolean("addresses_expanded", true).commit();
        start();
        click(R.id.address_text);
        assertShows(DisplayingType.SELECTING_DEPARTURE_FROM_SUGGESTED, "MenuComboAddressesView");
        assertTrue(screen.calls.contains("departure"));
        type(R.id.mv_combo_field, "Mira");
        // Typing into the combo field opens its dropdown, which the first of the three backs below
        // dismisses.
        assertTrue(screen.findViewById(R.id.mv_combo_dropdown).isShown());
        click(R.id.mv_combo_add_stop);
        assertEquals(DisplayingType.SELECTING_ARRIVAL_FROM_SUGGESTED, menu().getDisplayingType());
        click(R.id.mv_combo_edit_all);
        assertShows(DisplayingType.EDITING_ALL_ADDRESS, "MenuTrackListView");
        // Back dismisses the combo's dropdown, folds the track list, then closes the screen.
        back();
        back();
        back();
        assertShows(DisplayingType.NOTHING_SELECTED, "AddressesView");
        click(R.id.arrival_address);
        assertShows(DisplayingType.SELECTING_ARRIVAL_FROM_SUGGESTED, "MenuComboAddressesView");
    }

    @Test
    public void aTabTappedAgainClosesItsPage() {
        // With and without order mode (pre-order off).
        for (boolean orderMode : new boolean[] {true, false}) {
            // Each round starts a new activity with the changed preference and acts only on that
            // one.
            preferences().putBoolean("order_mode_enabled", orderMode).commit();
            start();
            click(R.id.mv_tab_payment);
            assertShows(DisplayingType.SELECTING_PAYMENT_OPTIONS, "MenuPagerView");
            click(R.id.mv_tab_payment);
            assertShows(DisplayingType.NOTHING_SELECTED, "AddressesView");
        }
    }

    @Test
    public void trackListAddsAStopAndComesBack() {
        start();
        click(R.id.mv_tab_requirements);
        back();
        click(R.id.address_text);
        click(R.id.mv_combo_edit_all);
        assertShows(DisplayingType.EDITING_ALL_ADDRESS, "MenuTrackListView");
        click(R.id.mv_track_header);
        ViewGroup stops = screen.findViewById(R.id.mv_track_items);
        for (String stop : new String[] {"Lenina 3", "Pushkina 7"}) {
            click(R.id.mv_track_add_stop);
            // The field needs the focus for keys to reach it, so it is tapped rather than clicked.
            tap(R.id.mv_combo_field);
            keys(stop);
            ((EditText) screen.findViewById(R.id.mv_combo_field)).onEditorAction(EditorInfo.IME_ACTION_DONE);
            idle();
            assertShows(DisplayingType.EDITING_ALL_ADDRESS, "MenuTrackListView");
            assertTrue(stops.isShown());
            // Each stop confirmed with Done is appended as the last row of the track list.
            assertEquals(stop, ((TextView) stops.getChildAt(stops.getChildCount() - 1)).getText().toString());
        }
        // Back folds the list, then leaves it; details folded off screen take none.
        back();
        back();
        assertShows(DisplayingType.NOTHING_SELECTED, "AddressesView");
    }

    /** The README's sample menu_settings, as loading them keeps them. */
    private static void readmeSample() {
        // clear drops setUp's fast_mode, full_mode and requirements_tabs_mode, so these tests run
        // with only the flags set here.
        preferences().clear().putString("profile", "1").putBoolean("crew_types_enabled", true)
                .putBoolean("order_mode_enabled", true).putBoolean("pre_order_time_enabled", true).commit();
    }

    @Test
    public void backStepsFromTheInvoiceToPaymentOptionsThenToTheStartAndLeaves() {
        readmeSample();
        start();
        click(R.id.mv_tab_payment);
        click(R.id.mv_invoice_title);
        assertShows(DisplayingType.INVOICE_AMOUNT, "MenuInvoiceView");
        back();
        assertShows(DisplayingType.SELECTING_PAYMENT_OPTIONS, "MenuPagerView");
        back();
        assertShows(DisplayingType.NOTHING_SELECTED, "AddressesView");
        // After two backs the screen is at its start state and still open; the third back finishes
        // it.
        assertTrue(!screen.isFinishing());
        back();
        assertTrue(screen.isFinishing());
    }

    private void focus(int id) {
        assertTrue(screen.findViewById(id).isShown());
        // requestFocus is used instead of a click, because gaining the focus alone must open the
        // input screen.
        screen.findViewById(id).requestFocus();
        idle();
    }

    @Test
    public void commentAndPhoneAreTypedFromTheRequirementsPage() {
        start();
        click(R.id.mv_tab_requirements);
        tap(R.id.mv_comment_edit);
        assertShows(DisplayingType.ADDING_COMMENT, "CancelOrderView");
        // The keys reach the comment field because the tap above gave it the focus.
        keys("Gate 2");
        ((EditText) screen.findViewById(R.id.mv_comment_edit)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
        assertEquals("Gate 2", preferences(null).getString("order_comment", null));
        assertEquals(DisplayingType.SELECTING_REQUIREMENTS, menu().getDisplayingType());
        tap(R.id.mv_phone_edit);
        assertEquals(DisplayingType.ADDING_PHONE, menu().getDisplayingType());
        keys("12");
        // "12" is refused with a dialog. type then replaces the field's text with a full number,
        // which is accepted and stored.
        click(R.id.mv_phone_confirm);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        type(R.id.mv_phone_edit, "+7 912 345-67-89");
        click(R.id.mv_phone_confirm);
        assertEquals("+7 912 345-67-89", preferences(null).getString("phone_number", null));
        assertEquals(DisplayingType.SELECTING_REQUIREMENTS, menu().getDisplayingType());
    }

    @Test
    public void entranceIsKeptShownOnTheAddressAndCleared() {
        start();
        click(R.id.address_entrance);
        assertShows(DisplayingType.ADDING_ENTRANCE, "EntranceView");
        // The entrance view's first child is its text field and its second is the clear control.
        ViewGroup entrance = (ViewGroup) ((ViewGroup) in(R.id.main_view_container)).getChildAt(0);
        ((EditText) entrance.getChildAt(0)).setText("3");
        ((EditText) entrance.getChildAt(0)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
        assertShows(DisplayingType.NOTHING_SELECTED, "AddressesView");
        assertEquals("3", preferences(null).getString("entrance", null));
        assertEquals("Entrance 3", ((TextView) screen.findViewById(R.id.address_entrance)).getText().toString());
        click(R.id.address_entrance);
        // Clearing removes the stored entrance, not just the text, and the label drops the number.
        entrance.getChildAt(1).performClick();
        idle();
        assertEquals(null, preferences(null).getString("entrance", null));
        assertEquals("Entrance", ((TextView) screen.findViewById(R.id.address_entrance)).getText().toString());
    }

    @Test
    public void paymentPageLeadsToBonusPromoCodeAndInvoice() {
        start();
        click(R.id.mv_tab_payment);
        click(R.id.mv_bonus_row);
        assertShows(DisplayingType.BONUS_SELECT, "MenuBonusView");
        click(R.id.mv_bonus_code);
        assertShows(DisplayingType.CODE_INPUT, "PromoCodeInputView");
        type(R.id.mv_promo_edit, "SPRING");
        // Applying stores the code and passes it to the screen's onPromoCodeApplied.
        click(R.id.mv_promo_apply);
        assertEquals("SPRING", preferences(null).getString("promo_code", null));
        assertTrue(screen.calls.contains("promo SPRING"));
        back();
        click(R.id.mv_tab_payment);
        click(R.id.mv_invoice_title);
        assertShows(DisplayingType.INVOICE_AMOUNT, "MenuInvoiceView");
        type(R.id.mv_invoice_amount, "150");
        // Typing an invoice amount reports it as the footer value without any confirm step.
        assertTrue(screen.calls.contains("footer 150.0"));
    }

    @Test
    public void auctionControlOpensTheAuctionWithRoomForTheAmount() {
        preferences().putBoolean("additional_group_enabled", true).putBoolean("additional_group_shown", true).commit();
        start();
        click(R.id.mv_detail_auction);
        assertShows(DisplayingType.AUCTION, "AuctionPriceView");
        type(R.id.request_view_amnt, "300");
        // The typed amount is read as a number into the app settings, and the field must still be
        // laid out with a height above zero.
        assertEquals(300, AppSettings.getInstance().getSelectedAuction(), 0);
        View amount = screen.findViewById(R.id.request_view_amnt);
        assertTrue(amount.isShown() && amount.getHeight() > 0);
    }

    @Test
    public void favoritesOpenFromTheAddressChoice() {
        start();
        click(R.id.address_text);
        click(R.id.menu_favorites_open);
        // Only the component of the started intent is checked.
        assertEquals(FavoriteActivity.class.getName(),
                Shadows.shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void preScreenSwitchFadesThePreScreenThroughTheScreen() {
        preferences().putBoolean("pre_screen_enabled", true).commit();
        start();
        // The switch asks the screen to hide the pre-screen, so the override records show as
        // false.
        click(R.id.mv_pre_screen_switch);
        assertTrue(screen.calls.contains("pre-screen false"));
    }

    @Test
    public void orderDetailsShowTheOrder() {
        preferences().putString("order_comment", "Gate 2").putString("promo_code", "SPRING")
                .putString("pre_order_time", "09:30").putBoolean("crew_types_enabled", true).putBoolean("bottom_menu_enabled", true).commit();
        // Both crew types are of the same kind, so the second strip item differs only by its
        // position.
        AppState.getInstance().setCrewTypes(Arrays.asList(crewType(CrewType.Kind.TAXI), crewType(CrewType.Kind.TAXI)));
        start();
        ((ViewGroup) screen.findViewById(R.id.mv_crew_select_items)).getChildAt(1).performClick();
        idle();
        click(R.id.mv_detail_header);
        String details = ((TextView) screen.findViewById(R.id.mv_detail_body)).getText().toString();
        // The details list crew type, pre-order, promo code and comment in that order, one per
        // line. The last three come from the preferences set above.
        assertEquals("Crew type: Type 2\nPre-order: 09:30\nPromo code: SPRING\nComment: Gate 2", details);
    }

    @Test
    public void serverDataCrewTypesFillTheStripAndATapOnTheBusSelectsIt() throws Exception {
        // Four crew types give only three strip items, because type 4 belongs to group 3 and has
        // the hidden option. Items 0 to 2 are the plain type, the bus and the group.
        ViewGroup items = startWithCrewTypes("{}", "{\"id\": \"1\"}, {\"id\": \"2\", \"kind\": \"bus\"},"
                + " {\"id\": \"3\", \"kind\": \"group\"}, {\"id\": \"4\", \"group\": \"3\", \"options\": [\"hidden\"]}");
        assertTrue(items.isShown());
        assertEquals(3, items.getChildCount());
        items.getChildAt(1).performClick();
        idle();
        assertEquals(DisplayingType.BUS_SELECTED, menu().getDisplayingType());
        // The bus screen keeps the strip, the bus marked; back leaves it for the start state.
        assertTrue(screen.findViewById(R.id.crew_types_view_container).getHeight() > 0 && items.getChildAt(1).isSelected());
        back();
        assertShows(DisplayingType.NOTHING_SELECTED, "AddressesView");
        // Tapping the bus again leaves it, and the following group tap must then open the group at
        // once.
        items.getChildAt(1).performClick();
        idle();
        // Leaving the bus, one tap opens the group.
        assertTrue(items.getChildAt(2).isShown());
        items.getChildAt(2).performClick();
        idle();
        assertEquals(DisplayingType.SELECTING_CREW_TYPE, menu().getDisplayingType());
    }

    @Test
    public void offersAndPartnerDriverAndInfoPanelCrewTypesOpenTheirScreens() throws Exception {
        // With offers enabled, the screen opens on the offer info without any tap.
        ViewGroup items = startWithCrewTypes("{\"offers_enabled\": true}", "{\"id\": \"1\"}, {\"id\": \"2\", \"kind\": \"partner\"},"
                + " {\"id\": \"3\", \"kind\": \"frame_partner\"}, {\"id\": \"4\", \"kind\": \"driver\"},"
                + " {\"id\": \"5\", \"options\": [\"info_panel\"]}");
        assertShows(DisplayingType.OFFER, "CrewTypeInfoView");
        TextView title = screen.findViewById(R.id.panel_crew_info_title);
        assertEquals(screen.getString(R.string.panels_offer_site), title.getText().toString());
        assertMoreShowsTheInfoAndClearHidesIt(R.string.panels_offer_site_info);
        back();
        // Strip items 1 to 3 open the partner, frame partner and become-driver screens. Both
        // partner kinds share one title and one info text.
        DisplayingType[] types = {DisplayingType.PARTNER, DisplayingType.FRAME_PARTNER, DisplayingType.BECOME_DRIVER};
        int[] titles = {R.string.panels_partner, R.string.panels_partner, R.string.panels_become_driver};
        int[] infos = {R.string.panels_partner_info, R.string.panels_partner_info, R.string.panels_become_driver_info};
        for (int i = 0; i < types.length; i++) {
            items.getChildAt(i + 1).performClick();
            idle();
            assertShows(types[i], "CrewTypeInfoView");
            assertEquals(screen.getString(titles[i]), title.getText().toString());
            assertMoreShowsTheInfoAndClearHidesIt(infos[i]);
            back();
            assertShows(DisplayingType.NOTHING_SELECTED, "AddressesView");
        }
        // Item 4 carries the info_panel option and opens the crew selection with an info panel
        // instead of an info screen.
        items.getChildAt(4).performClick();
        idle();
        assertShows(DisplayingType.SELECTING_CREW, "MenuInfoPanelView");
        assertTrue(in(R.id.main_view_container).findViewById(R.id.mv_panel_text).isShown());
    }

    @Test
    public void specialTransportStepsFollowTheirPanelsButtons() throws Exception {
        // specialTransportClosesAfterItsStepsAndCanBeTakenAgain calls this test method first and
        // continues from its end state, so changing these steps changes that test too.
        ViewGroup items = startWithCrewTypes("{}", "{\"id\": \"1\"}, {\"id\": \"2\", \"kind\": \"special\"}");
        items.getChildAt(1).performClick();
        idle();
        assertShows(DisplayingType.SELECTING_AVAILABLE_SPECIAL_TRANSPORT, "ContentView");
        click(R.id.panel_content_item);
        assertShows(DisplayingType.ADDING_SPECIAL_TRANSPORT, "AddressesAndOrdersView");
        click(R.id.panel_orders_page);
        assertShows(DisplayingType.SELECTING_SPECIAL_TRANSPORT_OPTIONS, "CarPanelView");
        click(R.id.panel_car_close);
        assertShows(DisplayingType.SELECTING_AVAILABLE_SPECIAL_TRANSPORT, "ContentView");
        // Closing the request leaves the item unchosen: one tap opens the request again.
        assertTrue(!screen.findViewById(R.id.panel_content_item).isSelected());
        click(R.id.panel_content_item);
        assertShows(DisplayingType.ADDING_SPECIAL_TRANSPORT, "AddressesAndOrdersView");
        click(R.id.panel_orders_page);
        click(R.id.panel_car_info);
        click(R.id.panel_car_option);
        assertShows(DisplayingType.SELECTING_SPECIAL_TRANSPORT_WORK_TYPE, "AddressPanelView");
        click(R.id.panel_address_type);
        assertShows(DisplayingType.SELECTING_SPECIAL_TRANSPORT_ATTRS, "BottomMenuPresenter");
        // This is the attributes view's first child; two clicks before one idle move on to the
        // work time list.
        View more = ((ViewGroup) in(R.id.main_view_container)).getChildAt(0);
        more.performClick();
        more.performClick();
        idle();
        assertShows(DisplayingType.SELECTING_SPECIAL_TRANSPORT_WORK_TIME, "MenuListView");
        // The header picks the pre-order time, kept with the order and shown there.
        click(R.id.top_view_container);
        // The latest dialog is the time picker opened by the header. updateTime with the positive
        // button sets 09:30, which is stored zero-padded.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(9, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("09:30", AppSettings.getInstance().getPreOrderTime());
        assertTrue(((TextView) in(R.id.top_view_container).findViewById(R.id.mv_panel_text)).getText().toString().contains("09:30"));
        click(R.id.panel_list_item);
        assertShows(DisplayingType.SELECTING_SPECIAL_TRANSPORT_ADDING_COMMENT, "MenuCommentView");
        // The comment field opens the comment screen, focused there; its Done saves the comment.
        focus(R.id.mv_comment_edit);
        assertShows(DisplayingType.ADDING_COMMENT, "CancelOrderView");
        // The focus stays on the field after the comment screen replaces the page.
        assertTrue(screen.findViewById(R.id.mv_comment_edit).hasFocus());
        type(R.id.mv_comment_edit, "Ramp");
        click(R.id.mv_comment_done);
        assertEquals("Ramp", preferences(null).getString("order_comment", null));
        // Done returns to the options step where the comment was started, not to the work time
        // list.
        assertShows(DisplayingType.SELECTING_SPECIAL_TRANSPORT_OPTIONS, "CarPanelView");
    }

    @Test
    public void eachTabShowsItsOwnPageInEachWorkMode() throws Exception {
        // The requirements tab comes again last, so returning to it from another page is checked
        // too.
        int[] tabs = {R.id.mv_tab_requirements, R.id.mv_tab_payment, R.id.mv_tab_pre_order, R.id.mv_tab_requirements};
        DisplayingType[] types = {DisplayingType.SELECTING_REQUIREMENTS, DisplayingType.SELECTING_PAYMENT_OPTIONS,
                DisplayingType.SELECTING_PRE_ORDER_TIME, DisplayingType.SELECTING_REQUIREMENTS};
        // In both page modes, as the server's menu settings give them.
        for (String pageMode : new String[] {"{}", "{\"requirements_tabs_mode\": false, \"separate_pages_mode\": true, }"})
        for (boolean fast : new boolean[] {true, false}) {
            // Two page modes times two work modes give four rounds. readmeSample clears the
            // preferences each round, and the fast and full flags are set opposite to each other.
            // The second page-mode string ends in ", }", which startWithCrewTypes closes up.
            readmeSample();
            preferences().putBoolean("fast_mode", fast).putBoolean("full_mode", !fast).commit();
            startWithCrewTypes(pageMode, "");
            for (int i = 0; i < tabs.length; i++) {
                click(tabs[i]);
                assertShows(types[i], "MenuPagerView");
                // The expected page indexes are read from the adapter rather than fixed, since the
                // same checks run in both page modes.
                MenuPagerAdapter pages = ((MenuPagerView) in(R.id.main_view_container)).getPagerAdapter();
                int[] indexes = {pages.requirementsPageIndex, pages.paymentPageIndex, pages.preOrderPageIndex,
                        pages.requirementsPageIndex};
                assertEquals(indexes[i], ((ViewPager) screen.findViewById(R.id.menu_pager)).getCurrentItem());
                for (int tab : tabs) {
                    // Only the tab just tapped is marked selected in the bottom container.
                    assertEquals(tab == tabs[i], in(R.id.bottom_view_container).findViewById(tab).isSelected());
                }
            }
        }
    }

    /** An info screen opens folded: More shows its info (the host's showExtraInfo), Clear hides it. */
    private void assertMoreShowsTheInfoAndClearHidesIt(int info) {
        TextView text = screen.findViewById(R.id.panel_crew_info_text);
        assertTrue(!text.isShown());
        click(R.id.panel_crew_info_extra);
        assertTrue(text.isShown());
        assertEquals(screen.getString(info), text.getText().toString());
        click(R.id.panel_crew_info_clear);
        assertTrue(!text.isShown());
    }

    @Test
    public void aChosenCrewTypeHidesTheStripAndBackDropsItSoAnotherCanBeChosen() throws Exception {
        ViewGroup items = startWithCrewTypes("{}", "{\"id\": \"1\"}, {\"id\": \"2\"}");
        View strip = screen.findViewById(R.id.crew_types_view_container);
        items.getChildAt(0).performClick();
        idle();
        // Choosing a crew type collapses the strip to zero height.
        assertEquals(0, strip.getHeight());
        back();
        assertTrue(strip.getHeight() > 0 && items.getChildAt(1).isShown() && !screen.isFinishing());
        // Back clears the selection and brings the strip back instead of closing the screen.
        assertEquals(null, CrewManager.getInstance().getSelectedCrewType());
        items.getChildAt(1).performClick();
        idle();
        // Item 1 must select the second entry of getCrewTypes(false).
        assertEquals(AppState.getInstance().getCrewTypes(false).get(1), CrewManager.getInstance().getSelectedCrewType());
    }

    @Test
    public void aMemberChosenOnItsGroupPageIsNamedInOrderDetailsAsThePageNamesIt() throws Exception {
        // With crew groups enabled, type 4 is a group holding the hidden type 5. The group page's
        // title and the order details must give the chosen member the same name, here Type 1.
        ViewGroup items = startWithCrewTypes("{\"crew_groups_enabled\": true}", "{\"id\": \"1\"}, {\"id\": \"4\", \"kind\": \"group\"},"
                + " {\"id\": \"5\", \"group\": \"4\", \"options\": [\"hidden\"]}");
        // After a slow drag down on a page (the menu settles at the bottom) and back, the page opens whole.
        click(R.id.mv_tab_requirements);
        slowDragDown();
        back();
        items.getChildAt(1).performClick();
        idle();
        assertShows(DisplayingType.SELECTING_CREW_TYPE, "CrewGroupDetailInfoPagerView");
        assertEquals("Type 1", ((TextView) screen.findViewById(R.id.mv_crew_group_title)).getText().toString());
        // The fare header above it gives the fare on a tap.
        tap(R.id.top_view_container);
        // Before any fare is known, the header reports a fare of 0.
        assertEquals("Fare: 0", ((TextView) in(R.id.top_view_container).findViewById(R.id.mv_panel_text)).getText().toString());
        tap(R.id.mv_crew_group_choose);
        click(R.id.mv_detail_header);
        assertEquals("Crew type: Type 1", ((TextView) screen.findViewById(R.id.mv_detail_body)).getText().toString());
        // It leaves with the crew type screen: a page dragged up from the start has no header.
        back();
        back();
        assertShows(DisplayingType.NOTHING_SELECTED, "AddressesView");
        int[] slider = new int[2];
        screen.findViewById(R.id.draggable_container).getLocationOnScreen(slider);
        // A fast drag 120 px up from just below the handle opens the requirements page from the
        // start state.
        drag(slider[1] + 10, slider[1] - 110);
        assertShows(DisplayingType.SELECTING_REQUIREMENTS, "MenuPagerView");
        // A page opened by dragging has no header in the top container.
        assertEquals(0, ((ViewGroup) screen.findViewById(R.id.top_view_container)).getChildCount());
    }

    @Test
    public void orderIsPlacedAndListedInTheOrdersHistory() throws Exception {
        // Only the io scheduler is replaced, so that placing the order runs synchronously; it is
        // reset at the end of this test.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        startWithCrewTypes("{\"additional_group_enabled\": true, \"additional_group_shown\": true}", "{\"id\": \"1\"}");
        click(R.id.mv_tab_requirements);
        // Placing the order returns the menu to its start state with an active current order.
        click(R.id.mv_detail_order);
        assertShows(DisplayingType.NOTHING_SELECTED, "AddressesView");
        assertTrue(AppSettings.getInstance().getCurrentOrder().isActive());
        // A history screen built in the same test reads the same data file and lists the one order
        // placed.
        OrdersHistoryActivity history = Robolectric.buildActivity(OrdersHistoryActivity.class).setup().get();
        idle();
        assertEquals(1, ((ListView) history.findViewById(R.id.orders_history_list)).getAdapter().getCount());
        // Without a data file the request fails: logged, and the menu stays.
        preferences().remove("server_data").commit();
        click(R.id.mv_tab_payment);
        click(R.id.mv_detail_order);
        // Without the data file the second order fails, the payment page stays open, and the error
        // log mentions server_data.
        assertEquals(DisplayingType.SELECTING_PAYMENT_OPTIONS, menu().getDisplayingType());
        assertTrue(ShadowLog.getLogsForTag(ErrorLogger.TAG).stream().anyMatch(log -> log.msg.contains("server_data")));
        RxJavaPlugins.reset();
    }

    @Test
    public void ownPriceOpensTheAuctionAgainAfterATabVisit() {
        preferences().putBoolean("additional_group_enabled", true).putBoolean("additional_group_shown", true).commit();
        start();
        click(R.id.mv_tab_payment);
        back();
        // Back folds the details opened after the tab visit.
        click(R.id.mv_detail_header);
        back();
        assertTrue(!screen.findViewById(R.id.mv_detail_body).isShown() && !screen.isFinishing());
        // The own-price control must be fully opaque again after the tab visit and the folded
        // details.
        assertEquals(1f, screen.findViewById(R.id.mv_detail_auction).getAlpha(), 0);
        click(R.id.mv_detail_auction);
        assertShows(DisplayingType.AUCTION, "AuctionPriceView");
        back();
        // A second opening after back must still work.
        click(R.id.mv_detail_auction);
        assertShows(DisplayingType.AUCTION, "AuctionPriceView");
    }

    @Test
    public void backAndAFlingDownGiveTheMainContainerItsStartHeight() {
        start();
        View main = screen.findViewById(R.id.main_view_container);
        int startHeight = main.getHeight();
        // Address, entrance and payment each enlarge the main container, and back must restore the
        // exact start height.
        for (int way : new int[] {R.id.address_text, R.id.address_entrance, R.id.mv_tab_payment}) {
            click(way);
            assertTrue(main.getHeight() > startHeight);
            back();
            assertShows(DisplayingType.NOTHING_SELECTED, "AddressesView");
            assertEquals(startHeight, main.getHeight());
        }
        int[] slider = new int[2];
        screen.findViewById(R.id.draggable_container).getLocationOnScreen(slider);
        // A fast 30 px drag up from the handle moves the menu to its top position and reports the
        // drag to the screen.
        drag(slider[1] + 10, slider[1] - 20);
        assertTrue(menu().isAtTopPosition());
        assertTrue(screen.calls.contains("drag"));
        int topHeight = main.getHeight();
        assertTrue(topHeight > startHeight);
        // The handle moved with the menu, so its position is read again before the 240 px drag
        // down back to the start height.
        screen.findViewById(R.id.draggable_container).getLocationOnScreen(slider);
        drag(slider[1] + 10, slider[1] + 250);
        assertTrue(menu().isSelectingAddressOrBottom());
        assertEquals(startHeight, main.getHeight());
    }

    @Test
    public void choosingACrewTypeExpandsOrCollapsesTheAddressesThroughTheScreen() throws Exception {
        // Type 1 asks for the arrival address by default, so choosing it expands the addresses
        // through the screen's animateExpand. Type 2 does not, so choosing it folds them back.
        ViewGroup items = startWithCrewTypes("{\"arrival_supported\": true}",
                "{\"id\": \"1\", \"show_arrival_by_default\": true}, {\"id\": \"2\"}");
        View main = screen.findViewById(R.id.main_view_container);
        float density = screen.getResources().getDisplayMetrics().density;
        // Heights are given in dp and converted with the display density, with 1 px of tolerance
        // for rounding.
        assertEquals(60 * density, main.getHeight(), 1);
        items.getChildAt(0).performClick();
        idle();
        assertTrue(screen.calls.contains("expand"));
        assertTrue(screen.findViewById(R.id.arrival_address).isShown());
        assertEquals(120 * density, main.getHeight(), 1);
        items.getChildAt(1).performClick();
        idle();
        assertEquals(60 * density, main.getHeight(), 1);
    }

    @Test
    public void readmeSampleMenuModePlacesTheInputScreens() {
        readmeSample();
        start();
        click(R.id.mv_tab_requirements);
        focus(R.id.mv_comment_edit);
        assertShows(DisplayingType.ADDING_COMMENT, "CancelOrderView");
        back();
        click(R.id.mv_tab_payment);
        click(R.id.mv_bonus_row);
        assertShows(DisplayingType.BONUS_SELECT, "MenuBonusView");
        click(R.id.mv_bonus_code);
        assertShows(DisplayingType.CODE_INPUT, "PromoCodeInputView");
    }

    @Test
    public void theTouchedFieldOpensItsOwnScreen() {
        // As on a touch screen: a field moved out of its page hands the focus to the next field.
        new Instrumentation().setInTouchMode(true);
        readmeSample();
        start();
        click(R.id.mv_tab_requirements);
        focus(R.id.mv_phone_edit);
        // In touch mode, focusing the phone field still opens the phone screen in CancelOrderView
        // and keeps the field shown.
        assertShows(DisplayingType.ADDING_PHONE, "CancelOrderView");
        assertTrue(screen.findViewById(R.id.mv_phone_edit).isShown());
    }

    @Test
    public void requirementsPageListsTheCrewTypesRequirementsAndACheckCountsInOrderDetails() throws Exception {
        // Type 1 offers two requirements, one of them paid; type 2 offers none.
        ViewGroup items = startWithCrewTypes("{}",
                "{\"id\": \"1\", \"requirements\": [{\"name\": \"Child seat\"}, {\"name\": \"Pet\", \"paid\": true}]}, {\"id\": \"2\"}");
        items.getChildAt(0).performClick();
        idle();
        click(R.id.mv_tab_requirements);
        ViewGroup checks = screen.findViewById(R.id.menu_pager_requirements_checks);
        assertEquals(2, checks.getChildCount());
        assertEquals("Pet", ((TextView) checks.getChildAt(1)).getText().toString());
        // Checking the paid requirement, then tapping the tab again to close the page, leaves one
        // requirement counted in the details.
        checks.getChildAt(1).performClick();
        click(R.id.mv_tab_requirements);
        click(R.id.mv_detail_header);
        assertEquals("Crew type: Type 1\nRequirements: 1", ((TextView) screen.findViewById(R.id.mv_detail_body)).getText().toString());
    }

    @Test
    public void preOrderTimePickedOnThePreOrderTabIsShownThereAndInOrderDetails() {
        readmeSample();
        start();
        click(R.id.mv_tab_pre_order);
        View header = in(R.id.top_view_container);
        assertTrue(header.isShown());
        header.performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(9, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The picked time shows zero-padded in the header and again in the order details.
        assertEquals("Pre-order at 09:30", ((TextView) header.findViewById(R.id.mv_panel_text)).getText().toString());
        click(R.id.mv_tab_pre_order);
        click(R.id.mv_detail_header);
        assertEquals("Pre-order: 09:30", ((TextView) screen.findViewById(R.id.mv_detail_body)).getText().toString());
    }

    @Test
    public void specialTransportClosesAfterItsStepsAndCanBeTakenAgain() throws Exception {
        // The whole path: the comment saved shows the request again.
        specialTransportStepsFollowTheirPanelsButtons();
        // Closing right after the saved comment shows no refusal dialog and leaves the item
        // unselected.
        click(R.id.panel_car_close);
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        assertShows(DisplayingType.SELECTING_AVAILABLE_SPECIAL_TRANSPORT, "ContentView");
        assertTrue(!screen.findViewById(R.id.panel_content_item).isSelected());
        click(R.id.panel_content_item);
        click(R.id.panel_orders_page);
        click(R.id.panel_car_info);
        click(R.id.panel_car_option);
        assertShows(DisplayingType.SELECTING_SPECIAL_TRANSPORT_WORK_TYPE, "AddressPanelView");
        // A change left unfinished by a back is still pending on the request: Close is refused until
        // the option drops it.
        back();
        back();
        ((ViewGroup) screen.findViewById(R.id.mv_crew_select_items)).getChildAt(1).performClick();
        idle();
        click(R.id.panel_content_item);
        click(R.id.panel_orders_page);
        click(R.id.panel_car_close);
        // Confirming the refusal keeps the options step open; only after the option is tapped
        // again does Close go through.
        AlertDialog refusal = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(refusal.isShowing());
        refusal.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertShows(DisplayingType.SELECTING_SPECIAL_TRANSPORT_OPTIONS, "CarPanelView");
        click(R.id.panel_car_option);
        click(R.id.panel_car_close);
        assertShows(DisplayingType.SELECTING_AVAILABLE_SPECIAL_TRANSPORT, "ContentView");
    }

    @Test
    public void backFromASpecialTransportStepLaysTheStartScreenOutWhole() throws Exception {
        // Only io is replaced, so the order placed at the end runs synchronously; it is reset at
        // the end of this test.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        ViewGroup items = startWithCrewTypes("{\"additional_group_enabled\": true, \"additional_group_shown\": true}",
                "{\"id\": \"1\"}, {\"id\": \"2\", \"kind\": \"special\"}");
        View main = screen.findViewById(R.id.main_view_container);
        int startHeight = main.getHeight();
        items.getChildAt(1).performClick();
        idle();
        click(R.id.panel_content_item);
        click(R.id.panel_orders_page);
        click(R.id.panel_car_option);
        // The work type screen is shown without animation; back still lays the start state out whole.
        back();
        assertShows(DisplayingType.NOTHING_SELECTED, "AddressesView");
        assertEquals(startHeight, main.getHeight());
        assertTrue(screen.findViewById(R.id.draggable_container_anchor).isShown());
        int[] handle = new int[2];
        // The handle's window position in the start state, compared again after the collapse path
        // below.
        screen.findViewById(R.id.draggable_container).getLocationInWindow(handle);
        // A collapse from the work type leaves the menu off the window; back shows the address list, the next
        // back slides the start state in at the same place.
        back();
        items.getChildAt(1).performClick();
        idle();
        click(R.id.panel_content_item);
        click(R.id.panel_orders_page);
        click(R.id.panel_car_option);
        click(R.id.panel_car_option);
        click(R.id.panel_address_collapse);
        back();
        back();
        assertShows(DisplayingType.NOTHING_SELECTED, "AddressesView");
        int[] at = new int[2];
        screen.findViewById(R.id.draggable_container).getLocationInWindow(at);
        // The start state slides back in at the same handle position as before.
        assertEquals(handle[1], at[1]);
        click(R.id.mv_tab_requirements);
        assertShows(DisplayingType.SELECTING_REQUIREMENTS, "MenuPagerView");
        back();
        // The start state must still be able to place an order after these steps.
        click(R.id.mv_detail_order);
        assertShows(DisplayingType.NOTHING_SELECTED, "AddressesView");
        assertTrue(AppSettings.getInstance().getCurrentOrder().isActive());
        RxJavaPlugins.reset();
    }

    @Test
    public void aChosenPaidRequirementStaysAndOnlyAnEmptySelectionGetsTheDefaults() throws Exception {
        ViewGroup items = startWithCrewTypes("{}", "{\"id\": \"1\", \"requirements\": [{\"name\": \"Child seat\"}, "
                + "{\"name\": \"Pet\", \"paid\": true}], \"default_requirements\": [{\"name\": \"Child seat\"}]}, {\"id\": \"2\"}");
        items.getChildAt(0).performClick();
        idle();
        click(R.id.mv_tab_requirements);
        ViewGroup checks = screen.findViewById(R.id.menu_pager_requirements_checks);
        // The final assertion shows that the default requirement starts checked. So the first
        // click unchecks it and the second checks the paid one.
        checks.getChildAt(0).performClick();
        checks.getChildAt(1).performClick();
        click(R.id.mv_tab_requirements);
        // Two tab taps close and reopen the page, so the checks are rebuilt from the stored
        // selection.
        click(R.id.mv_tab_requirements);
        assertTrue(!((CheckBox) checks.getChildAt(0)).isChecked() && ((CheckBox) checks.getChildAt(1)).isChecked());
        // Unchecking the only chosen requirement leaves the selection empty, and only then does
        // reopening bring back the default.
        checks.getChildAt(1).performClick();
        click(R.id.mv_tab_requirements);
        click(R.id.mv_tab_requirements);
        assertTrue(((CheckBox) checks.getChildAt(0)).isChecked() && !((CheckBox) checks.getChildAt(1)).isChecked());
    }

    @Test
    public void orderAndOwnPriceAreWholeAgainAfterADrag() {
        readmeSample();
        preferences().putBoolean("additional_group_enabled", true).putBoolean("additional_group_shown", true).commit();
        start();
        int[] slider = new int[2];
        screen.findViewById(R.id.draggable_container).getLocationOnScreen(slider);
        // A fast 120 px drag up from the handle, then back.
        drag(slider[1] + 10, slider[1] - 110);
        back();
        // The own-price and order controls and the pre-order header must be fully opaque, not left
        // at a faded alpha by the drag.
        assertEquals(1f, screen.findViewById(R.id.mv_detail_additional).getAlpha(), 0);
        click(R.id.mv_tab_pre_order);
        assertEquals(1f, screen.findViewById(R.id.top_view_container).getAlpha(), 0);
        click(R.id.mv_tab_pre_order);
        click(R.id.mv_tab_payment);
        assertTrue(screen.findViewById(R.id.mv_detail_order).isShown());
        assertEquals(1f, screen.findViewById(R.id.mv_detail_additional).getAlpha(), 0);
        // A slow drag down fades the page while the finger moves; reopened by its tab it is whole.
        slowDragDown();
        back();
        click(R.id.mv_tab_payment);
        assertEquals(1f, in(R.id.main_view_container).getAlpha(), 0);
        // So is the pre-order page's header, and it still picks the time.
        click(R.id.mv_tab_payment);
        click(R.id.mv_tab_pre_order);
        slowDragDown();
        back();
        click(R.id.mv_tab_pre_order);
        View header = in(R.id.top_view_container);
        assertEquals(1f, screen.findViewById(R.id.top_view_container).getAlpha(), 0);
        header.performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(9, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Pre-order at 09:30", ((TextView) header.findViewById(R.id.mv_panel_text)).getText().toString());
    }
}
