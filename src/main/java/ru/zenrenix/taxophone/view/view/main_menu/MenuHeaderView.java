package ru.zenrenix.taxophone.view.view.main_menu;

import android.content.Context;

import ru.zenrenix.taxophone.view.view.base.BaseFormView;

/** The menu implements its listener; nothing in the app creates it. */
public class MenuHeaderView extends BaseFormView {

    public MenuHeaderView(Context context) {
        super(context);
    }

    public interface Listener {
        void onBackPressedAction();
    }
}
