package ru.zenrenix.taxophone.view.view.main_menu;

import android.content.Context;

import ru.zenrenix.taxophone.view.view.base.BaseFormView;

/** Waiting view of the menu; the menu keeps a field of it and implements its listener. */
public class MenuWaitingView extends BaseFormView {

    public MenuWaitingView(Context context) {
        super(context);
    }

    /** MainMenuView implements it but defines no method for it, so it declares none. */
    public interface Listener {
    }
}
