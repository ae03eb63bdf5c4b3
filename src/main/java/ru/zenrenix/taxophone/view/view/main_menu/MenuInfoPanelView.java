package ru.zenrenix.taxophone.view.view.main_menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import ru.zenrenix.taxophone.R;
import ru.zenrenix.taxophone.view.view.base.BaseFormView;

/** Info panel of the menu: its info, shown from the start (its screen offers nothing to ask for it). */
public class MenuInfoPanelView extends BaseFormView {

    private final TextView infoView;

    public MenuInfoPanelView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.mv_text_panel, this, true);
        infoView = findViewById(R.id.mv_panel_text);
        infoView.setText(R.string.mv_info_panel);
        showInfo();
    }

    public void showInfo() {
        infoView.setVisibility(VISIBLE);
    }

    public interface Listener {
    }
}
