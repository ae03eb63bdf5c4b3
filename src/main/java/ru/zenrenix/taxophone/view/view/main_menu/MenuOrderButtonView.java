package ru.zenrenix.taxophone.view.view.main_menu;

/** Order button. The menu listens to it, but no event of it is known. */
public class MenuOrderButtonView {
    public interface Listener {
    }
}
