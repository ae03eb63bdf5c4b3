package ru.zenrenix.taxophone.view.view.main_menu;

import android.content.Context;

import ru.zenrenix.taxophone.view.view.base.BaseFormView;

/** The menu keeps a field of it and implements its listener; nothing in the app creates it. */
public class OrdersView extends BaseFormView {

    public OrdersView(Context context) {
        super(context);
    }

    public interface Listener {
        void onBackClicked();
    }
}
