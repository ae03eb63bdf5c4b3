package ru.zenrenix.taxophone.view.view.main_menu;

/** Order info view; the menu implements its listener only. */
public class OrderInfoView {

    /** MainMenuView implements it but defines no method for it, so it declares none. */
    public interface Listener {
    }
}
