package ru.zenrenix.taxophone.view.view.main_menu;

import android.content.Context;
import android.view.LayoutInflater;

import orders.Order;

import ru.zenrenix.taxophone.R;
import ru.zenrenix.taxophone.view.view.base.BaseFormView;

/**
 * Lifecycle controls of the menu's order: reset the order, close the selection, dismiss the menu,
 * accept the order (a new active order). A close request on the form is passed to the listener as
 * well.
 */
public class MenuLifecycle extends BaseFormView {

    private Listener listener;

    public MenuLifecycle(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_menu_lifecycle, this, true);
        findViewById(R.id.menu_lifecycle_reset).setOnClickListener(v -> {
            if (listener != null) {
                listener.onOrderReset();
            }
        });
        findViewById(R.id.menu_lifecycle_close).setOnClickListener(v -> {
            if (listener != null) {
                listener.onSelectionClosed();
            }
        });
        findViewById(R.id.menu_lifecycle_accept).setOnClickListener(v -> {
            if (listener != null) {
                listener.onOrderAccepted(new Order(true));
            }
        });
        findViewById(R.id.menu_lifecycle_dismiss).setOnClickListener(v -> {
            if (listener != null) {
                listener.onMenuDismissed();
            }
        });
    }

    @Override
    public boolean onCloseRequested() {
        if (listener != null) {
            listener.onMenuCloseRequested();
        }
        return true;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onOrderReset();

        void onSelectionClosed();

        void onMenuDismissed();

        void onMenuCloseRequested();

        void onOrderAccepted(Order order);
    }
}
