package ru.zenrenix.taxophone.view.view.main_menu;

import android.content.Context;

import ru.zenrenix.taxophone.view.view.base.BaseFormView;

/** Offer panel. The menu listens to it, but no event of it is known. */
public class MenuOfferView extends BaseFormView {

    public MenuOfferView(Context context) {
        super(context);
    }

    public interface Listener {
    }
}
