package ru.zenrenix.taxophone.view.view.main_menu;

/**
 * Told by the drag animator how a menu drag goes and where it settles. A drag that ends expanded
 * restores the menu's views, one that ends in the pre-position shows the pre-screen. The menu's
 * own steps do nothing for callers that only follow the drag.
 */
public interface MenuCallback {
    default void onExpanded() {
        restoreMenuAnimation();
    }

    void onCollapsed();

    default void onPrePosition() {
        showPreScreen();
    }

    void onDragStarted();

    /** Fades back in the views the drag faded, for the expanded menu. */
    default void restoreMenuAnimation() {
    }

    /** Puts the pre-screen in place at the pre-position. */
    default void showPreScreen() {
    }

    /** Resets the menu to its main state after a drag. */
    default void restoreMainState() {
    }
}
