package ru.zenrenix.taxophone.view.view.main_menu;

import android.content.Context;

import ru.zenrenix.taxophone.view.view.base.BaseFormView;

/** Extras view of the menu; the menu keeps a field of it and implements its listener. */
public class MenuExtrasView extends BaseFormView {

    public MenuExtrasView(Context context) {
        super(context);
    }

    /** MainMenuView implements it but defines no method for it, so it declares none. */
    public interface Listener {
    }
}
