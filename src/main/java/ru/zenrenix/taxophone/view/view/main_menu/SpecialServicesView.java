package ru.zenrenix.taxophone.view.view.main_menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import ru.zenrenix.taxophone.R;
import ru.zenrenix.taxophone.view.view.base.BaseFormView;

/**
 * Special services choice: picking the service changes the menu's screen, picking "none" returns
 * the menu to nothing selected. The service item shows whether it is selected.
 */
public class SpecialServicesView extends BaseFormView {

    private final View service;
    private SpecialServicesListener listener;

    public SpecialServicesView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_special_services_view, this, true);
        service = findViewById(R.id.special_services_item);
        service.setOnClickListener(v -> {
            service.setSelected(true);
            if (listener != null) {
                listener.onScreenChanged();
            }
        });
        findViewById(R.id.special_services_none).setOnClickListener(v -> {
            service.setSelected(false);
            if (listener != null) {
                listener.onNothingSelected();
            }
        });
    }

    public void setListener(SpecialServicesListener listener) {
        this.listener = listener;
    }

    public interface SpecialServicesListener {
        void onScreenChanged();

        void onNothingSelected();
    }
}
