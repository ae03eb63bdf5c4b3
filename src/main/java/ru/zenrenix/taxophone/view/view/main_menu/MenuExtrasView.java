package ru.zenrenix.taxophone.view.view.main_menu;

/** Extras view of the menu; the menu keeps a field of it and implements its listener. */
public class MenuExtrasView {
    /** MainMenuView implements it but defines no method for it, so it declares none. */
    public interface Listener {
    }
}
