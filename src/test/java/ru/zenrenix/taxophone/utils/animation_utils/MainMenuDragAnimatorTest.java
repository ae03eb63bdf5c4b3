/*
 * Robolectric tests of MainMenuDragAnimator on the inflated main menu layout. setUp fixes the crew
 * types and bottom containers at 50 px and the main container at 100 px, builds the animator on
 * the host, and fills a TouchData with four content views. Tests either feed MotionEvents through
 * onTouch or call the state and position setters directly. They then advance the main looper until
 * the animations end and check the main container's height, the menu's bottom margin and the order
 * of MenuCallback calls.
 */
package ru.zenrenix.taxophone.utils.animation_utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import gesture.TouchData;
import logging.ErrorLogger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import ru.zenrenix.taxophone.R;
import ru.zenrenix.taxophone.view.view.main_menu.ExpandableDetailView;
import ru.zenrenix.taxophone.view.view.main_menu.MenuCallback;

@RunWith(RobolectricTestRunner.class)
public class MainMenuDragAnimatorTest {

    /**
     * Callback names in the order they fire. Tests compare the whole list, so a duplicate or an
     * extra call fails them.
     */
    private final List<String> calls = new ArrayList<>();
    private final MenuCallback callback = new MenuCallback() {
        public void onExpanded() { calls.add("expanded"); }
        public void onCollapsed() { calls.add("collapsed"); }
        public void onPrePosition() { calls.add("pre"); }
        public void onDragStarted() { calls.add("started"); }
    };
    private Activity activity;
    private View allMenu;
    private View main;
    private View bottom;
    private MainMenuDragAnimator animator;
    private TouchData data;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout host = new FrameLayout(activity);
        LayoutInflater.from(activity).inflate(R.layout.layout_main_activity_menu_view, host, true);
        // The host becomes the content view so that the inflated containers are laid out and get
        // real heights.
        activity.setContentView(host);
        allMenu = host.findViewById(R.id.all_menu_container);
        main = host.findViewById(R.id.main_view_container);
        bottom = host.findViewById(R.id.bottom_view_container);
        height(host.findViewById(R.id.crew_types_view_container), 50);
        height(bottom, 50);
        height(main, 100);
        animator = new MainMenuDragAnimator(host);
        data = new TouchData();
        // Every content view is set here. incompleteTouchDataIsIgnored clears one of them to check
        // that onTouch then does nothing.
        data.topContentView = new View(activity);
        data.mainContentView = new View(activity);
        data.crewTypesContentView = new View(activity);
        data.bottomContentView = new View(activity);
    }

    private void height(View view, int height) {
        // The new height takes effect only after a layout pass, which requestLayout schedules and
        // the idle runs.
        view.getLayoutParams().height = height;
        view.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void settle() {
        // One second of main-looper time, which is enough here for every animation to finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    // DOWN at the first y, a MOVE to each next one every step ms, then UP where the finger is.
    private void drag(int step, int... ys) {
        for (int i = 0; i < ys.length; i++) {
            // For drag(500, 300, 250, 200) the events are DOWN at y 300 and 0 ms, MOVE at y 250
            // and 500 ms, MOVE at y 200 and 1000 ms, then UP at y 200 and 1000 ms. The UP
            // therefore adds no distance and no time.
            touch(i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, i * step, ys[i]);
        }
        touch(MotionEvent.ACTION_UP, (ys.length - 1) * step, ys[ys.length - 1]);
        settle();
    }

    private void touch(int action, long time, int y) {
        // Down time is 0, x is 0 and there is no meta state; only the event time, the action and y
        // vary.
        data.event = MotionEvent.obtain(0, time, action, 0, y, 0);
        animator.onTouch(data, callback);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int expandedHeight() {
        // menu height less small header 56, corner 16, crew types and bottom
        return allMenu.getHeight() - 56 - 16 - 50 - 50;
    }

    @Test
    public void dragUpPastTopLimitExpandsAtOnceAndStartsOnce() {
        // The finger passes far above the top and keeps moving, yet started and expanded each fire
        // only once.
        drag(500, 300, 250, 60, 40);

        assertEquals(List.of("started", "expanded"), calls);
    }

    @Test
    public void dragUpSettlesExpanded() {
        drag(500, 300, 250, 200);

        assertEquals(expandedHeight(), main.getHeight());
        assertEquals(List.of("started", "expanded"), calls);
    }

    @Test
    public void shortDragSnapsBackUnlessFlungFast() {
        // A 50 px rise over 1 s snaps back to 60 px, while the same rise over 10 ms counts as a
        // fling and expands.
        drag(500, 300, 275, 250);
        assertEquals(60, main.getHeight());
        assertEquals(List.of("started", "collapsed"), calls);

        calls.clear();
        // The first drag left main at 60 px, so it is put back to 100 before the fast run.
        height(main, 100);
        drag(5, 300, 275, 250);
        assertEquals(expandedHeight(), main.getHeight());
        assertEquals(List.of("started", "expanded"), calls);
    }

    @Test
    public void dragDownCollapsesOrReturnsToPrePosition() {
        // Starting from 200 px, a slow 50 px drag down collapses main to 60 px.
        height(main, 200);
        drag(500, 200, 230, 250);
        assertEquals(60, main.getHeight());
        assertEquals(List.of("started", "collapsed"), calls);

        calls.clear();
        height(main, 200);
        // The tag holds the pre-position height as text. With PRE_POSITION set, the drag down ends
        // at those 80 px and reports pre instead of collapsed.
        main.setTag("80");
        animator.setPosition(BaseDragAnimator.Position.PRE_POSITION);
        drag(500, 200, 230, 260);
        assertEquals(80, main.getHeight());
        assertEquals(List.of("started", "pre"), calls);
    }

    @Test
    public void incompleteTouchDataIsIgnored() {
        data.mainContentView = null;
        drag(500, 300, 250, 200);

        // Neither the height nor the callbacks change when a content view is missing.
        assertEquals(100, main.getHeight());
        assertEquals(List.of(), calls);
    }

    @Test
    public void stateAnimationsRunOnceAndOnlyOnChange() {
        int[] ends = new int[1];
        PropertyAnimator.AnimationEndListener end = () -> ends[0]++;
        // COLLAPSE is expected to push the whole menu down by one screen height, shown as a
        // negative bottom margin.
        int offset = -dimension.DimensionUtils.getScreenHeight();

        animator.setState(BaseDragAnimator.State.COLLAPSE).animateCurrentState(end);
        settle();
        assertEquals(offset, ((ViewGroup.MarginLayoutParams) allMenu.getLayoutParams()).bottomMargin);

        animator.setState(BaseDragAnimator.State.MAIN_SCREEN).animateCurrentState(end);
        settle();
        assertEquals(0, ((ViewGroup.MarginLayoutParams) allMenu.getLayoutParams()).bottomMargin);

        animator.setExpandedHeight(300);
        animator.setState(BaseDragAnimator.State.EXPANDED).animateCurrentState(end);
        settle();
        // Repeating EXPANDED runs no animation and does not call the end listener, so the count is
        // still 3 after four calls.
        animator.setState(BaseDragAnimator.State.EXPANDED).animateCurrentState(end);
        settle();
        assertEquals(300, main.getHeight());
        assertEquals(3, ends[0]);

        // A new collapsed height is used by the next MAIN_SCREEN animation: main ends at 150 px
        // and the fourth end fires.
        animator.setCollapsedHeight(150);
        animator.setState(BaseDragAnimator.State.MAIN_SCREEN).animateCurrentState(end);
        settle();
        assertEquals(150, main.getHeight());
        assertEquals(4, ends[0]);
    }

    @Test
    public void hideButtonsKeepsTotalHeightAndCallsBackOnce() {
        height(main, 300);
        ExpandableDetailView detail = new ExpandableDetailView(activity);
        // The detail is measured at exactly 100 by 100 so that its height is known.
        int exactly = View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY);
        detail.measure(exactly, exactly);
        int[] ends = new int[1];

        // Two calls are made, the second without a second view. Main loses the detail's 100 px
        // (300 to 200), bottom ends at 100 px, and only one end callback fires.
        animator.animateHideButtons(detail, new View(activity), () -> ends[0]++);
        animator.animateHideButtons(detail, null, () -> ends[0]++);
        settle();

        assertEquals(200, main.getHeight());
        assertEquals(100, bottom.getHeight());
        assertEquals(1, ends[0]);
    }

    @Test
    public void attachAppliesTheStoredPositionAtOnce() {
        // attachTo applies the stored position: TOP_POSITION gives the expanded height and
        // MAIN_POSITION the collapsed one.
        animator.setPosition(BaseDragAnimator.Position.TOP_POSITION);
        animator.attachTo(main);
        settle();
        assertEquals(expandedHeight(), main.getHeight());

        animator.setCollapsedHeight(70);
        animator.setPosition(BaseDragAnimator.Position.MAIN_POSITION);
        animator.attachTo(main);
        settle();
        assertEquals(70, main.getHeight());
    }

    @Test
    public void badHeightTagGivesZeroAndIsLogged() {
        // A tag that is not a number gives a height of 0 and an error log entry, not an exception.
        main.setTag("tall");

        assertEquals(0, animator.getTagHeight(main));
        assertFalse(ShadowLog.getLogsForTag(ErrorLogger.TAG).isEmpty());
    }
}
