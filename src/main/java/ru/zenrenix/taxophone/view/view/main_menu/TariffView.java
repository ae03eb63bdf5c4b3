package ru.zenrenix.taxophone.view.view.main_menu;

import android.content.Context;

import ru.zenrenix.taxophone.view.view.base.BaseFormView;

/**
 * Tariff of the order. The menu listens to it; its tariff change event needs tariffs.Tariff, which
 * is not there yet.
 */
public class TariffView extends BaseFormView {

    public TariffView(Context context) {
        super(context);
    }

    public interface Listener {
    }
}
