package ru.zenrenix.taxophone.view.view.main_menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import ru.zenrenix.taxophone.R;
import ru.zenrenix.taxophone.view.view.base.BaseFormView;

import settings.AppSettings;

/**
 * Tabs over the menu pages: requirements (0), payment (1) and pre-order (2). A tap on another tab
 * selects it and has the host refresh the tab; a tap on the selected tab resets the tabs.
 */
public class CrewTypesView extends BaseFormView {

    private final View[] tabs;
    private int selectedTab = -1;
    private Listener listener;

    public CrewTypesView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.mv_crew_tabs, this, true);
        tabs = new View[] {findViewById(R.id.mv_tab_requirements), findViewById(R.id.mv_tab_payment),
                findViewById(R.id.mv_tab_pre_order)};
        for (int i = 0; i < tabs.length; i++) {
            final int tab = i;
            tabs[i].setOnClickListener(v -> onTabClick(tab));
        }
        refresh();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    private void onTabClick(int tab) {
        if (listener == null) {
            return;
        }
        if (tab == selectedTab) {
            setSelectedTab(-1);
            listener.onTabsReset();
        } else {
            setSelectedTab(tab);
            listener.refreshCrewTab();
        }
    }

    public void setSelectedTab(int tab) {
        selectedTab = tab;
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == tab);
        }
    }

    /** The pre-order tab shows only while pre-order time is on. */
    public void refresh() {
        tabs[2].setVisibility(AppSettings.getInstance().isPreOrderTimeEnabled() ? VISIBLE : GONE);
        setSelectedTab(selectedTab);
    }

    @Override
    public void refreshView() {
        refresh();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (listener != null) {
            listener.refreshCrewTypesTab();
        }
    }

    public interface Listener {
        void onTabsReset();

        void refreshCrewTab();

        void refreshCrewTypesTab();
    }
}
