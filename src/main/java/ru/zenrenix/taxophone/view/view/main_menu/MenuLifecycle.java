package ru.zenrenix.taxophone.view.view.main_menu;

import orders.Order;

/** The menu implements its listener; nothing in the app creates it. */
public class MenuLifecycle {
    public interface Listener {
        void onOrderReset();

        void onSelectionClosed();

        void onMenuDismissed();

        void onMenuCloseRequested();

        void onOrderAccepted(Order order);
    }
}
