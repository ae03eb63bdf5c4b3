package ru.zenrenix.taxophone.view.view.main_menu;

import android.content.Context;

import ru.zenrenix.taxophone.view.view.base.BaseFormView;

/** Timer view of the menu; the menu implements its listener only. */
public class MenuTimerView extends BaseFormView {

    public MenuTimerView(Context context) {
        super(context);
    }

    /** MainMenuView implements it but defines no method for it, so it declares none. */
    public interface Listener {
    }
}
