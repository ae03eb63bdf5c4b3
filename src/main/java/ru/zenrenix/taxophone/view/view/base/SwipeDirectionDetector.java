package ru.zenrenix.taxophone.view.view.base;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Finds the direction of a swipe from the touch events given to onTouch. A gesture starts
 * NOT_DETECTED; once the finger has moved past the touch slop from the point where the direction
 * was last decided, the main axis of that move gives the direction, so a reversed swipe is seen
 * too. Each change is reported through onDirectionChanged.
 */
public class SwipeDirectionDetector {

    public enum Direction {
        UP, DOWN, LEFT, RIGHT, NOT_DETECTED
    }

    private final int touchSlop;
    private float anchorX;
    private float anchorY;
    private Direction direction = Direction.NOT_DETECTED;

    public SwipeDirectionDetector(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Raw coordinates are used, so the same event seen through different views counts once. */
    public void onTouch(MotionEvent event) {
        float x = event.getRawX();
        float y = event.getRawY();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            anchorX = x;
            anchorY = y;
            direction = Direction.NOT_DETECTED;
            onDirectionChanged(direction);
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dx = x - anchorX;
            float dy = y - anchorY;
            if (Math.abs(dx) <= touchSlop && Math.abs(dy) <= touchSlop) {
                return;
            }
            anchorX = x;
            anchorY = y;
            Direction detected = Math.abs(dy) >= Math.abs(dx)
                    ? (dy < 0 ? Direction.UP : Direction.DOWN)
                    : (dx < 0 ? Direction.LEFT : Direction.RIGHT);
            if (detected != direction) {
                direction = detected;
                onDirectionChanged(detected);
            }
        }
    }

    /** Told each newly found direction; the owner overrides it to keep the direction. */
    public void onDirectionChanged(Direction direction) {
    }
}
