package ru.zenrenix.taxophone.view.view.base;

import menu.MenuScreen;

/** The menu implements its listener; nothing in the app creates it. */
public class SwipeableLayout {
    public interface Listener {
        void onDraggingStateChanged(boolean isHiding, boolean isBottom);

        void setMainContainerDraggingState(boolean isEnabled);

        void onDisplayStateChanged(MenuScreen displayEvent);
    }
}
