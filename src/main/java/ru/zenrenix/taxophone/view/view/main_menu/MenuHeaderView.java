package ru.zenrenix.taxophone.view.view.main_menu;

/** The menu implements its listener; nothing in the app creates it. */
public class MenuHeaderView {
    public interface Listener {
        void onBackPressedAction();
    }
}
