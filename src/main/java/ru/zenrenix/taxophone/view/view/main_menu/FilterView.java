package ru.zenrenix.taxophone.view.view.main_menu;

/** Filter view; the menu implements its listener only. */
public class FilterView {

    /** MainMenuView implements it but defines no method for it, so it declares none. */
    public interface Listener {
    }
}
