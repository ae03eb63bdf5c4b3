/*
 * Shows the favorites entry from its layout and passes a tap on its open control to the listener
 * as openFavorites.
 */
package ru.zenrenix.taxophone.view.view.main_menu;

import android.content.Context;
import android.view.LayoutInflater;

import ru.zenrenix.taxophone.R;
import ru.zenrenix.taxophone.view.view.base.BaseFormView;

/** Favorites entry of the menu; a tap asks the listener to open the favorites. */
public class MenuFavoritesView extends BaseFormView {

    private FavoritesListener listener;

    public MenuFavoritesView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_menu_favorites_view, this, true);
        findViewById(R.id.menu_favorites_open).setOnClickListener(v -> {
            // The listener is read at tap time, so taps before setListener, or after a null
            // listener is set, do nothing.
            if (listener != null) {
                listener.openFavorites();
            }
        });
    }

    public void setListener(FavoritesListener listener) {
        this.listener = listener;
    }

    public interface FavoritesListener {
        void openFavorites();
    }
}
