package ru.zenrenix.taxophone.view.view.main_menu;

import android.content.Context;

import ru.zenrenix.taxophone.view.view.base.BaseFormView;

/** Car info view; the menu keeps a field of it and implements its listener. */
public class CarInfoView extends BaseFormView {

    public CarInfoView(Context context) {
        super(context);
    }

    /** MainMenuView implements it but defines no method for it, so it declares none. */
    public interface Listener {
    }
}
