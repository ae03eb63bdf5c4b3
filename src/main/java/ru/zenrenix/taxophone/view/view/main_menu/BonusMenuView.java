package ru.zenrenix.taxophone.view.view.main_menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import ru.zenrenix.taxophone.R;
import ru.zenrenix.taxophone.view.view.base.BaseFormView;

/** Bonus menu: its header opens or closes the bonus options; back closes them. */
public class BonusMenuView extends BaseFormView {

    private final View optionsView;
    private boolean open;

    public BonusMenuView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.mv_bonus_menu, this, true);
        optionsView = findViewById(R.id.mv_bonus_menu_options);
        findViewById(R.id.mv_bonus_menu_header).setOnClickListener(v -> {
            open = !open;
            updateLayout();
        });
        updateLayout();
    }

    /** No event of this menu is known yet, so the listener is not kept. */
    public void setListener(Listener listener) {
    }

    public boolean handleBackPress() {
        if (!open) {
            return false;
        }
        open = false;
        updateLayout();
        return true;
    }

    @Override
    public void updateLayout() {
        optionsView.setVisibility(open ? VISIBLE : GONE);
        super.updateLayout();
    }

    public interface Listener {
    }
}
