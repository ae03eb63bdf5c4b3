package ru.zenrenix.taxophone.view.view.main_menu;

import android.content.Context;

import orders.Order;

import ru.zenrenix.taxophone.view.view.base.BaseFormView;

/** The menu implements its listener; nothing in the app creates it. */
public class MenuLifecycle extends BaseFormView {

    public MenuLifecycle(Context context) {
        super(context);
    }

    public interface Listener {
        void onOrderReset();

        void onSelectionClosed();

        void onMenuDismissed();

        void onMenuCloseRequested();

        void onOrderAccepted(Order order);
    }
}
