package ru.zenrenix.taxophone.view.view.base;

import android.content.Context;
import android.widget.FrameLayout;

import menu.MenuScreen;

/** The menu implements its listener; nothing in the app creates it. */
public class SwipeableLayout extends FrameLayout {

    public interface Listener {
        void onDraggingStateChanged(boolean isHiding, boolean isBottom);

        void setMainContainerDraggingState(boolean isEnabled);

        void onDisplayStateChanged(MenuScreen displayEvent);
    }

    public SwipeableLayout(Context context) {
        super(context);
    }
}
