package ru.zenrenix.taxophone.view.view.main_menu;

import tariffs.Tariff;

/** The menu keeps a field of it and implements its listener; nothing in the app creates it. */
public class TariffView {
    public interface Listener {
        void onTariffChanged(Tariff tariff);
    }
}
