package ru.zenrenix.taxophone.view.view.main_menu;

/**
 * Told by the drag animator how a menu drag goes and where it settles, and the menu's own steps
 * for those ends: the menu answers onExpanded with restoreMenuAnimation and onPrePosition with
 * showPreScreen. The steps do nothing for callers that only follow the drag.
 */
public interface MenuCallback {
    void onExpanded();

    void onCollapsed();

    void onPrePosition();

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
