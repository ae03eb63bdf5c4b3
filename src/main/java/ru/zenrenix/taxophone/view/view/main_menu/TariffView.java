package ru.zenrenix.taxophone.view.view.main_menu;

import android.content.Context;
import android.view.LayoutInflater;

import ru.zenrenix.taxophone.R;
import ru.zenrenix.taxophone.view.view.base.BaseFormView;

import tariffs.Tariff;

/** Tariff of the order: a tap on it chooses it and tells the listener. */
public class TariffView extends BaseFormView {

    private final Tariff tariff = new Tariff();
    private Listener listener;

    public TariffView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.mv_tariff, this, true);
        findViewById(R.id.mv_tariff).setOnClickListener(v -> {
            v.setSelected(true);
            if (listener != null) {
                listener.onTariffChanged(tariff);
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onTariffChanged(Tariff tariff);
    }
}
