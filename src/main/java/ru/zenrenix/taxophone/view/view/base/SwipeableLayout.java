package ru.zenrenix.taxophone.view.view.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import menu.MenuScreen;

/**
 * Layout the user drags down to hide and back up to show. A vertical drag past the touch slop is
 * taken from the children; the layout then follows the finger between shown (offset 0) and its
 * bottom (offset = its height), and on release settles at the nearer of the two. The listener
 * hears when a drag takes or gives back the main container, whether the drag goes down (hiding)
 * and whether the layout sits at its bottom; swiped away to the bottom, its screen is closed.
 */
public class SwipeableLayout extends FrameLayout {

    public interface Listener {
        void onDraggingStateChanged(boolean isHiding, boolean isBottom);

        void setMainContainerDraggingState(boolean isEnabled);

        void onDisplayStateChanged(MenuScreen displayEvent);
    }

    private final int touchSlop;
    private Listener listener;
    private float startY;
    private float startOffset;
    private boolean isDragging;
    private boolean isHiding;

    public SwipeableLayout(Context context) {
        this(context, null);
    }

    public SwipeableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startY = event.getRawY();
            startOffset = getTranslationY();
        }
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(event.getRawY() - startY) > touchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startY = event.getRawY();
                startOffset = getTranslationY();
                break;
            case MotionEvent.ACTION_MOVE:
                move(event.getRawY() - startY);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release();
                break;
        }
        return true;
    }

    private boolean isBottom() {
        return getHeight() > 0 && getTranslationY() >= getHeight();
    }

    private void move(float dy) {
        boolean isStart = !isDragging;
        if (isStart) {
            if (Math.abs(dy) <= touchSlop) {
                return;
            }
            isDragging = true;
            if (listener != null) {
                listener.setMainContainerDraggingState(true);
            }
        }
        float offset = Math.max(0, Math.min(getHeight(), startOffset + dy));
        boolean hiding = offset == getTranslationY() ? isHiding : offset > getTranslationY();
        boolean wasBottom = isBottom();
        setTranslationY(offset);
        if (isStart || hiding != isHiding || isBottom() != wasBottom) {
            isHiding = hiding;
            if (listener != null) {
                listener.onDraggingStateChanged(isHiding, isBottom());
            }
        }
    }

    private void release() {
        if (!isDragging) {
            return;
        }
        isDragging = false;
        isHiding = false;
        setTranslationY(getTranslationY() > getHeight() / 2f ? getHeight() : 0);
        if (listener != null) {
            listener.setMainContainerDraggingState(false);
            listener.onDraggingStateChanged(false, isBottom());
            if (isBottom()) {
                listener.onDisplayStateChanged(MenuScreen.NOTHING_SELECTED);
            }
        }
    }
}
