/*
 * Robolectric tests for MenuPagerView, its adapters, and the delayed notices it sends after a page
 * is chosen. The test class implements the five listener interfaces itself and records the
 * callbacks under test as strings in calls. Presenter events are read back as messages logged
 * under Presenter.TAG. show() writes four boolean settings, then builds, wires, refreshes and
 * attaches the view; after that, time moves only through idle(), which advances the main looper's
 * clock.
 */
package ru.zenrenix.taxophone.view.view.main_menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import presentation.Presenter;
import ru.zenrenix.taxophone.R;
import ru.zenrenix.taxophone.view.adapters.FastMenuPagerAdapter;
import ru.zenrenix.taxophone.view.adapters.FullMenuPagerAdapter;
import ru.zenrenix.taxophone.view.adapters.MenuPagerAdapter;
import ru.zenrenix.taxophone.view.view.SmoothScrollableViewPager;
import session.AppSession;

@RunWith(RobolectricTestRunner.class)
public class MenuPagerViewTest implements MenuPagerView.PageListener, PaymentOptionsView.OptionsListener,
        RequirementsView.Listener, MenuSelectRequirementsListView.Listener, MenuSelectPreOrderView.Listener {

    /**
     * One Activity serves each test, and a second show() call replaces its content with the new
     * view.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> calls = new ArrayList<>();

    @Override public void onPageSelected(int index) { calls.add("page " + index); }
    @Override public void onClose() { calls.add("close"); }
    @Override public void onPrimaryAction() { calls.add("primary"); }
    @Override public void onRequirementsDismissed() { calls.add("dismissed"); }
    @Override public void onPreOrderModeToggled() { calls.add("pre-order"); }
    /**
     * These callbacks are not under test and record nothing.
     */
    @Override public void setPagerState(boolean isWrapContent) { }
    @Override public void toggleRequirements() { }
    @Override public void onRequirementsChanged(boolean empty) { }
    @Override public void disableScrolling() { }
    @Override public void unlockPagerScroll() { }

    /** Flags: requirements_tabs_mode, separate_pages_mode, pre_order_time_enabled, pre_order_set. */
    private MenuPagerView show(MenuPagerView.WorkMode mode, boolean listen, boolean... flags) {
        // flags pairs with keys by index, so fewer than four flags throws
        // ArrayIndexOutOfBoundsException. Every call here passes four.
        String[] keys = {"requirements_tabs_mode", "separate_pages_mode", "pre_order_time_enabled", "pre_order_set"};
        for (int i = 0; i < keys.length; i++) {
            activity.getSharedPreferences(AppSession.PREFERENCES, Context.MODE_PRIVATE).edit()
                    .putBoolean(keys[i], flags[i]).commit();
        }
        MenuPagerView view = new MenuPagerView(activity);
        // With listen set to false, no page listener is set, which lets the tests check swipes and
        // back presses without one.
        if (listen) {
            view.setListener(this);
        }
        view.setPaymentOptionsListener(this);
        view.setRequirementsListListener(null);
        view.setRequirementsPreOrderListener(this);
        view.setRequirementsListener(this);
        view.setPreOrderListener(this);
        view.setWorkMode(mode);
        view.refreshView();
        activity.setContentView(view);
        // idleFor(0) runs only the tasks already due, so delayed notices are still pending when
        // show() returns.
        idle(0);
        return view;
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    private static SmoothScrollableViewPager pager(MenuPagerView view) {
        return view.findViewById(R.id.menu_pager);
    }

    /**
     * The swipe is DOWN at fromX, then MOVE and UP at toX, all at y = 50. From 400 to 100 the drag
     * is -300 px, which is past the touch slop, and in the stub ViewPager a negative drag moves to
     * currentItem + 1.
     */
    private static void swipe(MenuPagerView view, float fromX, float toX) {
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            MotionEvent event = MotionEvent.obtain(0, 0, actions[i], i == 0 ? fromX : toX, 50, 0);
            pager(view).dispatchTouchEvent(event);
            event.recycle();
        }
    }

    private static List<String> events() {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Presenter.TAG)) {
            events.add(item.msg);
        }
        return events;
    }

    @Test
    public void adapterFollowsWorkModeAndIsReusedUntilStale() {
        MenuPagerView view = show(MenuPagerView.WorkMode.FAST, true, true, false, false, false);
        MenuPagerAdapter fast = view.getPagerAdapter();
        assertTrue(fast instanceof FastMenuPagerAdapter);
        // The stub ViewPager instantiates only the current page, so its first child is page 0
        // itself.
        assertSame(fast.getPages().get(0), pager(view).getChildAt(0));
        view.refreshView();
        assertSame(fast, view.getPagerAdapter());
        view.setWorkMode(MenuPagerView.WorkMode.FULL);
        view.refreshView();
        MenuPagerAdapter full = view.getPagerAdapter();
        assertTrue(full instanceof FullMenuPagerAdapter);
        assertEquals(3, full.getCount());
        // A refresh keeps the existing adapter until it is marked stale; the next refresh then
        // builds a new one.
        view.markAdapterStale();
        view.refreshView();
        assertNotSame(full, view.getPagerAdapter());
    }

    @Test
    public void pagesCallTheListenersTheyAreGiven() {
        MenuPagerView view = show(MenuPagerView.WorkMode.FULL, true, false, true, false, false);
        MenuPagerAdapter adapter = view.getPagerAdapter();
        List<MenuPage> pages = adapter.getPages();
        // Pages are reached through the adapter's list rather than the pager's children, so pages
        // that are not on screen can be clicked too.
        pages.get(adapter.paymentPageIndex).findViewById(R.id.menu_pager_payment_header).performClick();
        pages.get(adapter.requirementsPageIndex).findViewById(R.id.menu_pager_requirements_list_done).performClick();
        pages.get(adapter.preOrderPageIndex).findViewById(R.id.menu_pager_pre_order_toggle).performClick();
        // The second show() reuses the same activity and calls list, so the expected list holds
        // both views' callbacks.
        view = show(MenuPagerView.WorkMode.FAST, true, true, false, false, false);
        view.getPagerAdapter().getPages().get(2).findViewById(R.id.menu_pager_requirements_done).performClick();
        assertEquals(List.of("primary", "dismissed", "pre-order", "dismissed"), calls);
    }

    @Test
    public void swipeSettlesIntoPageListenerThenPresenterEventByInnerTab() {
        MenuPagerView view = show(MenuPagerView.WorkMode.FAST, true, true, false, true, true);
        swipe(view, 400, 100);
        swipe(view, 400, 100);
        // Two swipes move the pager from 0 to 1 to 2 at once; the notices below come later.
        assertEquals(2, pager(view).getCurrentItem());
        idle(99);
        assertTrue(calls.isEmpty());
        idle(1);
        // 100 ms after the last swipe, the page listener hears only page 2, never page 1, which it
        // passed through.
        assertEquals(List.of("page 2"), calls);
        assertTrue(view.getPagerAdapter().getPages().get(2).isActivated());
        idle(249);
        assertTrue(events().isEmpty());
        idle(1);
        // The presenter event follows 250 ms later, 350 ms after the swipe.
        assertEquals(List.of("requirements_page_shown"), events());

        view.getPagerAdapter().getPages().get(2).findViewById(R.id.menu_pager_pre_order_tab).performClick();
        // The pager is already on 2, and the stub ViewPager ignores setCurrentItem for the current
        // item without telling its listeners. A second event is still expected, now named after
        // the pre-order tab.
        view.setSelectedPage(2);
        idle(1000);
        assertEquals(List.of("requirements_page_shown", "pre_order_page_shown"), events());
    }

    @Test
    public void rapidSelectionsDeliverOnlyTheLastAndMoveOnlyInsideTheModeRange() {
        MenuPagerView view = show(MenuPagerView.WorkMode.FULL, true, true, false, true, false);
        view.setSelectedPage(1);
        view.setSelectedPage(2);
        // Selecting 1 and then 2 before the delays run is expected to yield one notice and one
        // event, both for page 2.
        idle(1000);
        assertEquals(2, pager(view).getCurrentItem());
        assertEquals(List.of("page 2"), calls);
        assertEquals(List.of("pre_order_page_shown"), events());

        // Separate pages mode moves only from requirements to pre-order, a range these pages leave empty.
        activity.getSharedPreferences(AppSession.PREFERENCES, Context.MODE_PRIVATE).edit()
                .putBoolean("requirements_tabs_mode", false).putBoolean("separate_pages_mode", true).commit();
        view.setSelectedPage(0);
        idle(1000);
        // The pager stays on 2 while page 0 is activated and reported as the second event, whose
        // Bundle prints primary_pay_method=false.
        assertEquals(2, pager(view).getCurrentItem());
        assertTrue(view.getPagerAdapter().getPages().get(0).isActivated());
        assertEquals("payment_page_shown Bundle[{primary_pay_method=false}]", events().get(1));
    }

    @Test
    public void withoutPageListenerOrAfterDestroyNothingArrives() {
        MenuPagerView view = show(MenuPagerView.WorkMode.FAST, false, true, false, true, true);
        swipe(view, 400, 100);
        idle(1000);
        view = show(MenuPagerView.WorkMode.FAST, true, true, false, true, true);
        swipe(view, 400, 100);
        // Destroying the view before the delays elapse is expected to drop the pending notice and
        // event.
        view.onDestroy();
        idle(1000);
        // The swipe moved the pager at once; only the delayed output is missing. events() also
        // covers the first view, which had no listener and logged nothing.
        assertEquals(1, pager(view).getCurrentItem());
        assertTrue(calls.isEmpty());
        assertTrue(events().isEmpty());
    }

    @Test
    public void swipeIgnoredWhenNotScrollable() {
        MenuPagerView view = show(MenuPagerView.WorkMode.FULL, true, false, true, false, false);
        // With scrolling off, the same 300 px swipe used elsewhere leaves the pager on page 0.
        view.setScrollable(false);
        swipe(view, 400, 100);
        assertEquals(0, pager(view).getCurrentItem());
    }

    @Test
    public void backIsHandledOnlyWithAListener() {
        assertFalse(show(MenuPagerView.WorkMode.FAST, false, true, false, false, false).onBackPressed());
        // Only this second view has a listener, so "close" is heard once.
        assertTrue(show(MenuPagerView.WorkMode.FAST, true, true, false, false, false).onBackPressed());
        assertEquals(List.of("close"), calls);
    }
}
