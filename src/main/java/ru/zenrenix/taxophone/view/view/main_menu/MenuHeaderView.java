package ru.zenrenix.taxophone.view.view.main_menu;

import android.content.Context;
import android.view.LayoutInflater;

import ru.zenrenix.taxophone.R;
import ru.zenrenix.taxophone.view.view.base.BaseFormView;

/** Menu header; its back arrow steps the menu back through the listener. */
public class MenuHeaderView extends BaseFormView {

    private Listener listener;

    public MenuHeaderView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_menu_header_view, this, true);
        findViewById(R.id.menu_header_back).setOnClickListener(v -> {
            if (listener != null) {
                listener.onBackPressedAction();
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onBackPressedAction();
    }
}
