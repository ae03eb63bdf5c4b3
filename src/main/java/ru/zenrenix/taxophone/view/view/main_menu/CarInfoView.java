package ru.zenrenix.taxophone.view.view.main_menu;

/** Car info view; the menu keeps a field of it and implements its listener. */
public class CarInfoView {
    /** MainMenuView implements it but defines no method for it, so it declares none. */
    public interface Listener {
    }
}
