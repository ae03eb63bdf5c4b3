package ru.zenrenix.taxophone.view.view.main_menu;

/** Timer view of the menu; the menu implements its listener only. */
public class MenuTimerView {

    /** MainMenuView implements it but defines no method for it, so it declares none. */
    public interface Listener {
    }
}
