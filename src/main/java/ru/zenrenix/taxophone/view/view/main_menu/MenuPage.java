package ru.zenrenix.taxophone.view.view.main_menu;

import android.content.Context;

import ru.zenrenix.taxophone.view.view.base.BaseFormView;

/**
 * A page of the menu pager. The page the pager settled on is active; the screen's lifecycle
 * reaches each page through the adapter (pages with lifecycle work override those calls).
 */
public abstract class MenuPage extends BaseFormView {

    public MenuPage(Context context) {
        super(context);
    }

    public void setActive(boolean active) {
        setActivated(active);
    }

    public void onPause() {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onAttach() {
    }

    public void onDetach() {
    }

    public void onDestroy() {
    }
}
