package ru.zenrenix.taxophone.view.view.main_menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ru.zenrenix.taxophone.R;

/**
 * Requirements page with two inner tabs, requirements (0) and pre-order time (1). Its done button
 * dismisses it through the listener; a tap on the requirements tab while it is selected toggles the
 * requirements screen, and checking the requirements it lists reports whether any is chosen.
 */
public class RequirementsView extends MenuPage {

    private final View requirementsTab;
    private final View preOrderTab;
    private int tabSelectedPosition;
    private Listener listener;

    public RequirementsView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_menu_pager_requirements, this, true);
        requirementsTab = findViewById(R.id.menu_pager_requirements_tab);
        preOrderTab = findViewById(R.id.menu_pager_pre_order_tab);
        requirementsTab.setOnClickListener(v -> {
            if (tabSelectedPosition == 0 && listener != null) {
                listener.toggleRequirements();
            }
            selectTab(0);
        });
        preOrderTab.setOnClickListener(v -> selectTab(1));
        findViewById(R.id.menu_pager_requirements_done).setOnClickListener(v -> {
            if (listener != null) {
                listener.onRequirementsDismissed();
            }
        });
        selectTab(0);
    }

    private void selectTab(int position) {
        tabSelectedPosition = position;
        requirementsTab.setSelected(position == 0);
        preOrderTab.setSelected(position == 1);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Shown, the page lists the requirements offered for the chosen crew type. */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        showRequirements((ViewGroup) findViewById(R.id.menu_pager_requirements_checks), listener);
    }

    public int getTabSelectedPosition() {
        return tabSelectedPosition;
    }

    public interface Listener {
        void onRequirementsDismissed();

        void toggleRequirements();

        /** empty: no requirement is chosen. */
        void onRequirementsChanged(boolean empty);
    }

    /** Shows the requirements tab again. */
    public void refreshRequirements() {
        selectTab(0);
    }
}
