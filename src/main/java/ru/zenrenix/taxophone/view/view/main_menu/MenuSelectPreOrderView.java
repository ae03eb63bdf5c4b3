/*
 * Pre-order pager page whose only behaviour is forwarding a click on its toggle to the listener
 * set last; clicks before setListener are dropped.
 */
package ru.zenrenix.taxophone.view.view.main_menu;

import android.content.Context;
import android.view.LayoutInflater;

import ru.zenrenix.taxophone.R;

/** Pre-order page; its switch toggles the pre-order mode through the listener. */
public class MenuSelectPreOrderView extends MenuPage {

    /**
     * Null until setListener; the click handler checks it on each click.
     */
    private Listener listener;

    public MenuSelectPreOrderView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_menu_pager_pre_order, this, true);
        findViewById(R.id.menu_pager_pre_order_toggle).setOnClickListener(v -> {
            if (listener != null) {
                listener.onPreOrderModeToggled();
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onPreOrderModeToggled();
    }
}
