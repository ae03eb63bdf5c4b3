package ru.zenrenix.taxophone.view.view.base;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The touch rules the main menu's routing rests on. */
@RunWith(RobolectricTestRunner.class)
public class BaseViewsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<Object> calls = new ArrayList<>();

    private static MotionEvent event(int action, float x, float y) {
        return MotionEvent.obtain(0, 0, action, x, y, 0);
    }

    @Test
    public void swipeDetectorReportsEachNewDirection() {
        SwipeDirectionDetector detector = new SwipeDirectionDetector(context) {
            @Override
            public void onDirectionChanged(Direction direction) {
                calls.add(direction);
            }
        };
        detector.onTouch(event(MotionEvent.ACTION_DOWN, 100, 300));
        detector.onTouch(event(MotionEvent.ACTION_MOVE, 101, 299));
        detector.onTouch(event(MotionEvent.ACTION_MOVE, 105, 200));
        detector.onTouch(event(MotionEvent.ACTION_MOVE, 105, 100));
        detector.onTouch(event(MotionEvent.ACTION_MOVE, 110, 200));
        detector.onTouch(event(MotionEvent.ACTION_MOVE, 300, 210));
        assertEquals(Arrays.asList(SwipeDirectionDetector.Direction.NOT_DETECTED, SwipeDirectionDetector.Direction.UP,
                SwipeDirectionDetector.Direction.DOWN, SwipeDirectionDetector.Direction.RIGHT), calls);
    }

    @Test
    public void interceptableLayoutKeepsWholeGestureFromChildren() {
        InterceptableFrameLayout layout = new InterceptableFrameLayout(context);
        View child = new View(context);
        layout.addView(child);
        layout.layout(0, 0, 100, 100);
        child.layout(0, 0, 100, 100);
        child.setOnTouchListener((v, e) -> e.getActionMasked() != MotionEvent.ACTION_DOWN || calls.add("child"));
        layout.setOnTouchListener((v, e) -> !calls.add("layout"));

        layout.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 50, 50));
        layout.setInterceptable(true);
        layout.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 50, 50));
        layout.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 50, 80));
        assertEquals(Arrays.asList("child", "layout", "layout"), calls);
    }
}
