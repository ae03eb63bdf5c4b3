package ru.zenrenix.taxophone.view.view.main_menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import ru.zenrenix.taxophone.R;
import ru.zenrenix.taxophone.view.view.base.BaseFormView;

/**
 * Bonus entry of the menu: a tap opens the bonus choice, the info button shows the bonus details
 * and, for an order not created yet, the code button asks for promo code input.
 */
public class MenuBonusView extends BaseFormView {

    public enum DisplayMode {
        UNCREATED_ORDER
    }

    private final View detailsView;
    private final View codeButton;
    private Listener listener;

    public MenuBonusView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.mv_bonus, this, true);
        detailsView = findViewById(R.id.mv_bonus_details);
        codeButton = findViewById(R.id.mv_bonus_code);
        findViewById(R.id.mv_bonus_row).setOnClickListener(v -> {
            if (listener != null) {
                listener.onBonusSelected();
            }
        });
        findViewById(R.id.mv_bonus_info).setOnClickListener(v -> detailsView.setVisibility(VISIBLE));
        codeButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.showCodeInput();
            }
        });
        setDisplayMode(null);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setDisplayMode(DisplayMode displayMode) {
        codeButton.setVisibility(displayMode == DisplayMode.UNCREATED_ORDER ? VISIBLE : GONE);
    }

    public void hideBonusDetails() {
        detailsView.setVisibility(GONE);
    }

    /** A back press closes open details. */
    public boolean handleBackPress() {
        if (detailsView.getVisibility() != VISIBLE) {
            return false;
        }
        hideBonusDetails();
        return true;
    }

    public interface Listener {
        void onBonusSelected();

        void showCodeInput();
    }
}
