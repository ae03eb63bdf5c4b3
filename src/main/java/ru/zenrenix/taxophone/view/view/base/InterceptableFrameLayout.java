package ru.zenrenix.taxophone.view.view.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Frame layout that can take whole gestures from its children. While interceptable, every touch
 * goes to this layout and its touch listener, which passes events on to the children itself.
 */
public class InterceptableFrameLayout extends FrameLayout {

    private boolean isInterceptable;

    public InterceptableFrameLayout(Context context) {
        super(context);
    }

    public InterceptableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterceptable(boolean interceptable) {
        isInterceptable = interceptable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return isInterceptable || super.onInterceptTouchEvent(event);
    }

    // An intercepted gesture stays with this layout even when its touch listener does not consume it.
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return isInterceptable || super.onTouchEvent(event);
    }
}
