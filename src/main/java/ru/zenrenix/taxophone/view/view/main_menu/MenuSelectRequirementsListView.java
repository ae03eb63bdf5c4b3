package ru.zenrenix.taxophone.view.view.main_menu;

import android.content.Context;
import android.view.LayoutInflater;

import ru.zenrenix.taxophone.R;

/** Requirements page of its own; its done button dismisses it through the listener. */
public class MenuSelectRequirementsListView extends MenuPage {

    private Listener listener;

    public MenuSelectRequirementsListView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_menu_pager_requirements_list, this, true);
        findViewById(R.id.menu_pager_requirements_list_done).setOnClickListener(v -> {
            if (listener != null) {
                listener.onRequirementsDismissed();
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onRequirementsDismissed();
    }
}
