package ru.zenrenix.taxophone.view.view.main_menu;

/** Offer panel. The menu listens to it, but no event of it is known. */
public class MenuOfferView {
    public interface Listener {
    }
}
