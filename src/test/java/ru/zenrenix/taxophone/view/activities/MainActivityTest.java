package ru.zenrenix.taxophone.view.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import crewtypes.CrewManager;
import java.util.Arrays;
import menu.DisplayingType;
import ru.zenrenix.taxophone.R;
import ru.zenrenix.taxophone.provider.crew_types_provider.models.CrewType;
import ru.zenrenix.taxophone.view.view.main_menu.MainMenuView;
import session.AppSession;
import state.AppState;

/** The main screen as the app runs it: the menu's jobs driven through its child views. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The main screen recording what the menu tells it. */
    public static class Screen extends MainActivity {
        final List<String> calls = new ArrayList<>();

        @Override
        public void onMenuHeightChanged(int height) {
            calls.add("height " + height);
        }

        @Override
        public void onMenuDragStarted() {
            calls.add("drag");
        }

        @Override
        public void onCommentChanged(String comment) {
            calls.add("comment " + comment);
        }

        @Override
        public void onFooterValueChanged(double value) {
            calls.add("footer " + value);
        }

        @Override
        public void onDepartureSelecting() {
            calls.add("departure");
        }

        @Override
        public void onArrivalSuggestionsShown() {
            calls.add("suggestions");
        }

        @Override
        public void onCrewTypeChanged() {
            calls.add("crew type");
        }

        @Override
        public void onCancel() {
            calls.add("cancel");
        }
    }

    private Screen screen;

    @Before
    public void setUp() {
        preferences().clear().putString("profile", "1").putBoolean("full_mode", true)
                .putBoolean("order_mode_enabled", true)
                .putBoolean("full_menu_mode", true).commit();
        CrewManager.getInstance().setSelectedCrewType(null);
        AppState.getInstance().setCrewTypes(new ArrayList<>());
    }

    private static SharedPreferences.Editor preferences() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(AppSession.PREFERENCES, Context.MODE_PRIVATE).edit();
    }

    private void start() {
        screen = Robolectric.buildActivity(Screen.class).setup().get();
        idle();
    }

    private void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private MainMenuView menu() {
        return (MainMenuView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
    }

    private View in(int containerId) {
        return ((ViewGroup) screen.findViewById(containerId)).getChildAt(0);
    }

    private void click(int id) {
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

    private void drag(int fromY, int toY) {
        View slider = screen.findViewById(R.id.draggable_container);
        for (int i = 0; i <= 6; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            slider.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, action, 160, fromY + (toY - fromY) * i / 6, 0));
        }
        idle();
    }

    private void assertShows(DisplayingType type, String main) {
        assertEquals(type, menu().getDisplayingType());
        assertEquals(main, in(R.id.main_view_container).getClass().getSimpleName());
    }

    private static CrewType crewType(CrewType.Kind kind) {
        return new CrewType(false, false, false, kind, null);
    }

    @Test
    public void showsTheChosenStateInItsContainers() {
        start();
        assertShows(DisplayingType.NOTHING_SELECTED, "AddressesView");
        assertEquals("ExpandableDetailView", in(R.id.bottom_view_container).getClass().getSimpleName());
        click(R.id.mv_tab_payment);
        assertShows(DisplayingType.SELECTING_PAYMENT_OPTIONS, "MenuPagerView");
        back();
        menu().onCommentRequested();
        idle();
        assertShows(DisplayingType.ADDING_COMMENT, "CancelOrderView");
        assertTrue(screen.findViewById(R.id.mv_comment_edit).isShown());
        back();
        preferences().putBoolean("auction_price_enabled", true).commit();
        menu().onAuctionSelected();
        idle();
        assertShows(DisplayingType.AUCTION, "AuctionPriceView");
        back();
        assertShows(DisplayingType.NOTHING_SELECTED, "AddressesView");
        CrewManager.getInstance().setSelectedCrewType(crewType(CrewType.Kind.SPECIAL));
        menu().onSpecialTransportSelected();
        idle();
        assertShows(DisplayingType.SELECTING_AVAILABLE_SPECIAL_TRANSPORT, "ContentView");
    }

    @Test
    public void choosingCrewTypesIncludingTheBus() {
        preferences().putBoolean("crew_types_enabled", true).putBoolean("bottom_menu_enabled", true).commit();
        CrewType taxi = crewType(CrewType.Kind.TAXI);
        CrewType group = crewType(CrewType.Kind.GROUP);
        AppState.getInstance().setCrewTypes(Arrays.asList(taxi, crewType(CrewType.Kind.BUS), group,
                new CrewType(false, false, false, CrewType.Kind.TAXI, group)));
        start();
        ViewGroup items = screen.findViewById(R.id.mv_crew_select_items);
        assertEquals("CrewTypeSelectView", in(R.id.crew_types_view_container).getClass().getSimpleName());
        View bottom = screen.findViewById(R.id.bottom_view_container);
        int bottomHeight = bottom.getHeight();

        items.getChildAt(1).performClick();
        idle();
        assertEquals(0, bottom.getHeight());
        assertTrue(screen.calls.contains("crew type"));
        items.getChildAt(0).performClick();
        idle();
        assertEquals(taxi, CrewManager.getInstance().getSelectedCrewType());
        assertEquals(bottomHeight, bottom.getHeight());
        items.getChildAt(2).performClick();
        items.getChildAt(2).performClick();
        idle();
        assertShows(DisplayingType.SELECTING_CREW_TYPE, "BottomMenuView");
    }
}
