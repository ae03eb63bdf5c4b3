/*
 * Robolectric tests for AddressesView, hosted in a bare activity inside a FrameLayout, with the
 * test class itself acting as the view's listener. Each listener callback appends its name to a
 * list, so tests assert the exact order of callbacks. The animation callbacks keep the end
 * listener instead of running any animation, so a test decides when an expand or collapse
 * finishes. Global singletons are reset before each test, and shared-preference flags are written
 * before the view reads them.
 */
package ru.zenrenix.taxophone.view.view.main_menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import addresses.SelectionState;
import arrivals.ArrivalsState;
import crewtypes.CrewManager;
import dimension.DimensionUtils;
import ru.zenrenix.taxophone.R;
import ru.zenrenix.taxophone.provider.crew_types_provider.models.CrewType;
import ru.zenrenix.taxophone.utils.animation_utils.PropertyAnimator;
import session.AppSession;

/** The addresses panel hosted in a plain activity; this test stands in for the main menu. */
@RunWith(RobolectricTestRunner.class)
public class AddressesViewTest implements AddressesView.AddressesListener {

    /**
     * Callback names in arrival order; animation callbacks also record their height arguments,
     * e.g. "animateExpand 60 120".
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * The end listener from the latest animate call; calling it plays the part of the animation
     * finishing.
     */
    private PropertyAnimator.AnimationEndListener end;
    /**
     * Returned by isExpandable; heightFollowsSetting shows the parent keeps its collapsed height
     * until this is true.
     */
    private boolean expandable;
    private AddressesView view;

    /**
     * ArrivalsState and CrewManager are process-wide singletons, so values left by one test would
     * leak into the next without this reset.
     */
    @Before
    public void resetState() {
        ArrivalsState.getInstance().setArrivalAddresses(Collections.emptyList());
        CrewManager.getInstance().setSelectedCrewType(null);
    }

    private void flag(String key, boolean value) {
        // commit() writes synchronously, so the view sees the new flag on its very next read.
        RuntimeEnvironment.getApplication().getSharedPreferences(AppSession.PREFERENCES, Context.MODE_PRIVATE)
                .edit().putBoolean(key, value).commit();
    }

    /**
     * The expanded flag is written before the view is constructed, so the view starts in that
     * state.
     */
    private void host(boolean expanded) {
        flag("addresses_expanded", expanded);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        view = new AddressesView(activity);
        view.setListener(this);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
        parent.addView(view, new FrameLayout.LayoutParams(-1, -2));
        activity.setContentView(parent, new ViewGroup.LayoutParams(-1, -2));
        layout();
    }

    private void layout() {
        view.getParent().requestLayout();
        // Idling the main looper runs the requested layout pass and any posted work before the
        // test asserts.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
    }

    private View find(int id) {
        return view.findViewById(id);
    }

    private int height(View v) {
        // Reads the height in the layout params, not the measured height, because the view sets
        // sizes through its params.
        return v.getLayoutParams().height;
    }

    @Test
    public void heightFollowsSetting() {
        host(false);
        view.updateLayoutForState();
        View parent = (View) view.getParent();
        assertEquals(DimensionUtils.dpToPx(60), height(find(R.id.addresses)));
        assertEquals(DimensionUtils.dpToPx(60), height(parent));
        assertEquals(View.GONE, find(R.id.arrival_address_views).getVisibility());

        // With expansion on but isExpandable still false, the view grows to 120dp while its parent
        // stays at 60dp.
        flag("addresses_expanded", true);
        view.updateLayoutForState();
        assertEquals(DimensionUtils.dpToPx(120), height(view));
        assertEquals(DimensionUtils.dpToPx(60), height(parent));
        assertEquals(View.VISIBLE, find(R.id.arrival_address_views).getVisibility());
        expandable = true;
        view.updateLayoutForState();
        assertEquals(DimensionUtils.dpToPx(120), height(parent));
    }

    @Test
    public void departureClickTellsListenerAndLogs() {
        host(true);
        // Selecting the arrival field reports onArrivalFocus; the departure click then clears that
        // selection.
        find(R.id.arrival_address).performClick();
        assertTrue(find(R.id.arrival_address).isSelected());
        find(R.id.address_text).performClick();
        find(R.id.address_entrance).performClick();
        assertEquals(Arrays.asList("onArrivalFocus", "onDepartureEdit", "onEntranceEdit"), calls);
        assertFalse(find(R.id.arrival_address).isSelected());
        // The first log line under the presenter tag is the departure edit event.
        assertTrue(ShadowLog.getLogsForTag(presentation.Presenter.TAG).get(0).msg.startsWith("on_departure_edit"));
    }

    @Test
    public void arrivalChangesReachListener() {
        ArrivalsState.getInstance().setArrivalAddresses(Arrays.asList("Lenina 1", "Mira 2"));
        host(true);
        // With two arrivals, add reports onArrivalsSelecting, the first remove reports
        // onArrivalsChanged and keeps "Lenina 1", and removing the last one reports
        // onDepartureCleared and hides the remove button.
        find(R.id.arrival_add).performClick();
        find(R.id.arrival_remove).performClick();
        assertEquals("Lenina 1", ((TextView) find(R.id.arrival_address)).getText().toString());
        find(R.id.arrival_remove).performClick();
        assertEquals(Arrays.asList("onArrivalsSelecting", "onArrivalsChanged", "onDepartureCleared"), calls);
        assertEquals(View.GONE, find(R.id.arrival_remove).getVisibility());
    }

    @Test
    public void expandAndCollapseGoThroughListener() {
        host(false);
        flag("addresses_expanded", true);
        view.adjustHeight();
        assertEquals(Collections.singletonList("animateExpand 60 120"), calls);
        // This click comes before end fires and records nothing; only the click after the
        // animation ends reaches the listener as calls.get(1).
        find(R.id.arrival_add).performClick();
        end.onAnimationEnd();
        find(R.id.arrival_add).performClick();
        assertEquals("onArrivalsSelecting", calls.get(1));

        view.updateLayoutForState();
        layout();
        flag("addresses_expanded", false);
        flag("arrival_supported", true);
        CrewManager.getInstance().setSelectedCrewType(new CrewType(true, false, false));
        view.adjustHeight();
        // Collapse passes only the final height, here 60.
        assertEquals("animateCollapse 60", calls.get(2));
        end.onAnimationEnd();
        // After the collapse ends, the add click reaches no listener, so the count stays at three.
        find(R.id.arrival_add).performClick();
        assertEquals(3, calls.size());

        // a simple service never shows arrivals: the height snaps back without animation
        CrewManager.getInstance().setSelectedCrewType(new CrewType(true, true, true));
        view.adjustHeight();
        // No animate call is recorded for this crew type, yet the height is set directly to 60dp.
        assertEquals(3, calls.size());
        assertEquals(DimensionUtils.dpToPx(60), height(view));
    }

    @Test
    public void loadingFollowsSelectionState() {
        host(true);
        // While selecting the departure, loading shows only the departure spinner; switching to
        // arrival selection hides it.
        view.setDisplayingType(SelectionState.SELECTING_DEPARTURE_ADDRESS);
        view.setLoading(true);
        assertEquals(View.VISIBLE, find(R.id.address_loading).getVisibility());
        assertEquals(View.GONE, find(R.id.arrival_loading).getVisibility());
        view.setDisplayingType(SelectionState.SELECTING_ARRIVAL_ADDRESS);
        assertEquals(View.GONE, find(R.id.address_loading).getVisibility());
        // With nothing selected, loading appears on the arrival spinner.
        view.setDisplayingType(SelectionState.NOTHING_SELECTED);
        view.setLoading(true);
        assertEquals(View.VISIBLE, find(R.id.arrival_loading).getVisibility());
    }

    /**
     * Each listener callback only records its name, so the tests check which view events fire and
     * in what order.
     */
    @Override
    public void onDepartureEdit() {
        calls.add("onDepartureEdit");
    }

    @Override
    public void onEntranceEdit() {
        calls.add("onEntranceEdit");
    }

    @Override
    public void onArrivalFocus() {
        calls.add("onArrivalFocus");
    }

    @Override
    public void onArrivalsChanged() {
        calls.add("onArrivalsChanged");
    }

    @Override
    public void onDepartureCleared() {
        calls.add("onDepartureCleared");
    }

    @Override
    public void onArrivalsSelecting() {
        calls.add("onArrivalsSelecting");
    }

    @Override
    public void animateExpand(View arrivalViews, View addressesContainer, View addressesView, View[] dividers, int startHeight, int endHeight, PropertyAnimator.AnimationEndListener endListener) {
        // The animation is never run; the height arguments are recorded and endListener is kept
        // for the test to call.
        calls.add("animateExpand " + startHeight + " " + endHeight);
        end = endListener;
    }

    @Override
    public void animateCollapse(View arrivalViews, View addressesContainer, View addressesView, View[] dividers, int endHeight, PropertyAnimator.AnimationEndListener endListener) {
        calls.add("animateCollapse " + endHeight);
        end = endListener;
    }

    @Override
    public boolean isExpandable() {
        // Lets a test choose whether the view may resize its parent to the expanded height.
        return expandable;
    }
}
