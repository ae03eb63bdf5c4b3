package ru.zenrenix.taxophone.view.view.main_menu;

import android.content.Context;

import ru.zenrenix.taxophone.view.view.base.BaseFormView;

/** The menu implements its listener; nothing in the app creates it. */
public class MenuHintView extends BaseFormView {

    public MenuHintView(Context context) {
        super(context);
    }

    public interface Listener {
        void dismiss();
    }
}
