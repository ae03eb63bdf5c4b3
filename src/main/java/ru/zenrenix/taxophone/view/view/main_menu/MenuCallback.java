package ru.zenrenix.taxophone.view.view.main_menu;

/** Told by the drag animator how a menu drag goes and where it settles. */
public interface MenuCallback {
    void onExpanded();

    void onCollapsed();

    void onPrePosition();

    void onDragStarted();
}
