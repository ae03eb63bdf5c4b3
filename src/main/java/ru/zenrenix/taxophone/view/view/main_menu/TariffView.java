package ru.zenrenix.taxophone.view.view.main_menu;

import android.content.Context;

import ru.zenrenix.taxophone.view.view.base.BaseFormView;

import tariffs.Tariff;

/** The menu keeps a field of it and implements its listener; nothing in the app creates it. */
public class TariffView extends BaseFormView {

    public TariffView(Context context) {
        super(context);
    }

    public interface Listener {
        void onTariffChanged(Tariff tariff);
    }
}
