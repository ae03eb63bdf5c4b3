package ru.zenrenix.taxophone.view.view.main_menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import crewtypes.CrewManager;

import menu.MenuScreen;

import ru.zenrenix.taxophone.R;
import ru.zenrenix.taxophone.provider.crew_types_provider.models.CrewType;
import ru.zenrenix.taxophone.view.view.base.BaseFormView;

import requirements.RequirementsManager;

import settings.AppSettings;

import state.AppState;

/**
 * The menu's bottom panel: tabs that open the requirements, payment and pre-order screens, an order
 * details row that expands on a tap, and along the bottom edge a group with the order and auction
 * buttons (the additional group).
 */
public class ExpandableDetailView extends BaseFormView {

    private static final long FADE_DURATION = 150;
    private static final MenuScreen[] TAB_SCREENS = {MenuScreen.SELECTING_REQUIREMENTS,
            MenuScreen.SELECTING_PAYMENT_OPTIONS, MenuScreen.SELECTING_PRE_ORDER_TIME};

    private final View additionalGroup;
    private final View separator;
    private final View mainGroup;
    private final View tabsView;
    private final View[] tabs;
    private final View headerView;
    private final TextView bodyView;
    private final View buttonsView;
    private final View orderButton;
    private final View guideline;
    private final View auctionButton;
    private Listener listener;
    private MenuScreen screen = MenuScreen.NOTHING_SELECTED;
    private boolean expanded;
    private boolean detailVisible = true;
    private boolean useAnimation;
    private boolean buttonsVisible = true;
    private boolean buttonsEnabled = true;
    private boolean footerEnabled = true;
    private boolean busMode;

    public ExpandableDetailView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.mv_detail, this, true);
        additionalGroup = findViewById(R.id.mv_detail_additional);
        separator = findViewById(R.id.mv_detail_separator);
        mainGroup = findViewById(R.id.mv_detail_main);
        tabsView = findViewById(R.id.mv_detail_tabs);
        tabs = new View[] {findViewById(R.id.mv_tab_requirements), findViewById(R.id.mv_tab_payment),
                findViewById(R.id.mv_tab_pre_order)};
        headerView = findViewById(R.id.mv_detail_header);
        bodyView = findViewById(R.id.mv_detail_body);
        buttonsView = findViewById(R.id.mv_detail_buttons);
        orderButton = findViewById(R.id.mv_detail_order);
        guideline = findViewById(R.id.mv_detail_guideline);
        auctionButton = findViewById(R.id.mv_detail_auction);
        for (int i = 0; i < tabs.length; i++) {
            final MenuScreen tabScreen = TAB_SCREENS[i];
            tabs[i].setOnClickListener(v -> onTabClick(tabScreen));
        }
        headerView.setOnClickListener(v -> {
            setExpanded(!expanded);
            if (listener != null) {
                listener.refreshTabsAndBottom();
            }
        });
        orderButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onOrderCreateRequested();
            }
        });
        auctionButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAuctionRequested();
            }
        });
        refresh();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** A tap on the open screen's tab closes it; any other tab opens its screen. */
    private void onTabClick(MenuScreen tabScreen) {
        if (listener == null) {
            return;
        }
        listener.onBottomTabChanged();
        listener.onDisplayStateChanged(tabScreen == screen ? MenuScreen.NOTHING_SELECTED : tabScreen);
        listener.refreshTabsAndButton();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (listener != null) {
            listener.onBottomViewShown();
        }
    }

    /** The menu shows the panel again after a tab visit detached it from the host. */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE && listener != null) {
            listener.onBottomViewShown();
        }
    }

    public View getAdditionalGroup() {
        return additionalGroup;
    }

    /** Measured height less the buttons group, when that group is shown. */
    public int getWithoutButtonsViewHeight() {
        int buttons = additionalGroup.getVisibility() == View.GONE ? 0 : additionalGroup.getMeasuredHeight();
        return getMeasuredHeight() - buttons;
    }

    public int getButtonsViewHeight() {
        return additionalGroup.getVisibility() == View.GONE || buttonsView.getVisibility() == View.GONE
                ? 0 : buttonsView.getMeasuredHeight();
    }

    public View getBottomSeparator() {
        return separator;
    }

    public View getOrderActionButton() {
        return orderButton;
    }

    public View getAuctionControlButton() {
        return auctionButton;
    }

    public View getGuideline() {
        return guideline;
    }

    /**
     * The screen the tabs stand for. Entering or leaving bus mode (a bus crew type chosen or
     * dropped) has the menu show or hide this panel for the chosen crew type. The start state
     * shows the tabs and details again, which the available special transport hides.
     */
    public void setDisplayingType(MenuScreen screen) {
        CrewType crewType = CrewManager.getInstance().getSelectedCrewType();
        boolean bus = crewType != null && crewType.isBus();
        boolean busChanged = bus != busMode;
        busMode = bus;
        this.screen = screen;
        if (screen == MenuScreen.NOTHING_SELECTED) {
            setMainGroupShown(true);
        }
        updateLayout();
        if (busChanged && listener != null) {
            listener.updateBottomView();
        }
    }

    public void setUseAnimation(boolean useAnimation) {
        this.useAnimation = useAnimation;
    }

    public boolean isDetailExpanded() {
        return expanded && detailVisible;
    }

    /** Opens or folds the details; with animation asked for, they fade and the menu is told at the end. */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        refreshDetails();
    }

    public void setExpandedState(boolean expanded) {
        useAnimation = false;
        setExpanded(expanded);
    }

    public void collapse() {
        setExpanded(false);
    }

    public void resetExpanded() {
        setExpandedState(false);
    }

    public void hideDetails() {
        setExpandedState(false);
    }

    public void setDetailVisible(boolean detailVisible) {
        this.detailVisible = detailVisible;
        refreshDetails();
    }

    public void updateDetail() {
        refreshDetails();
    }

    public void refreshDetails() {
        headerView.setVisibility(detailVisible ? VISIBLE : GONE);
        headerView.setActivated(expanded);
        int visibility = detailVisible && expanded ? VISIBLE : GONE;
        if (visibility == VISIBLE) {
            bodyView.setText(getOrderDetails());
        }
        if (bodyView.getVisibility() == visibility) {
            return;
        }
        bodyView.setVisibility(visibility);
        if (useAnimation) {
            useAnimation = false;
            bodyView.setAlpha(0f);
            bodyView.animate().alpha(1f).setDuration(FADE_DURATION).withEndAction(() -> {
                if (listener != null) {
                    listener.refreshBottom();
                }
            }).start();
        }
    }

    /** The order's details, one line each, as far as they are set. */
    private String getOrderDetails() {
        StringBuilder details = new StringBuilder();
        CrewType crewType = CrewManager.getInstance().getSelectedCrewType();
        if (crewType != null) {
            // A type kept out of the strip is chosen inside its group: named as the group page numbers it.
            String name = getContext().getString(R.string.mv_crew_type_item, (crewType.isHidden()
                    ? CrewManager.getInstance().getChildTypes(crewType.getGroup()) : AppState.getInstance().getCrewTypes(false))
                    .indexOf(crewType) + 1);
            details.append(getContext().getString(R.string.mv_detail_crew_type, name)).append('\n');
            int requirements = RequirementsManager.getInstance().getSelectedRequirements(crewType, false, false).size();
            if (requirements > 0) {
                details.append(getContext().getString(R.string.mv_detail_requirements, requirements)).append('\n');
            }
        }
        AppSettings settings = AppSettings.getInstance();
        if (settings.getSelectedAuction() != null) {
            details.append(getContext().getString(R.string.mv_detail_price, settings.getSelectedAuction())).append('\n');
        }
        if (settings.getPreOrderTime() != null) {
            details.append(getContext().getString(R.string.mv_detail_pre_order, settings.getPreOrderTime())).append('\n');
        }
        if (settings.getPromoCode() != null) {
            details.append(getContext().getString(R.string.mv_detail_promo_code, settings.getPromoCode())).append('\n');
        }
        if (settings.getOrderComment() != null && !settings.getOrderComment().isEmpty()) {
            details.append(getContext().getString(R.string.mv_detail_comment, settings.getOrderComment())).append('\n');
        }
        return details.length() == 0 ? getContext().getString(R.string.mv_detail_body) : details.toString().trim();
    }

    public void setTabsVisible(boolean visible) {
        tabsView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setTabsEnabled(boolean enabled) {
        for (View tab : tabs) {
            tab.setEnabled(enabled);
        }
    }

    public void setMainGroupShown(boolean shown) {
        mainGroup.setVisibility(shown ? VISIBLE : GONE);
    }

    public void setAdditionalGroupShown(boolean shown) {
        additionalGroup.setVisibility(shown ? VISIBLE : GONE);
    }

    /** The auction button, the group's additional one beside the order button. */
    public void setAdditionalVisible(boolean visible) {
        auctionButton.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setButtonsVisible(boolean visible) {
        buttonsVisible = visible;
        buttonsView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setButtonsEnabled(boolean enabled) {
        buttonsEnabled = enabled;
        applyButtonsEnabled();
    }

    /** The order button takes the footer's state: off while the entered value is not valid. */
    public void setFooterButtonState(boolean enabled) {
        footerEnabled = enabled;
        applyButtonsEnabled();
    }

    /** The footer's buttons go once the order buttons are in, so the order button no longer takes its state. */
    public void hideFooterButtons() {
        footerEnabled = true;
        applyButtonsEnabled();
    }

    /** Puts the order buttons back in place and applies their shown and enabled states. */
    public void refreshButtons() {
        orderButton.setAlpha(1f);
        auctionButton.setAlpha(1f);
        guideline.setTranslationY(0f);
        buttonsView.setVisibility(buttonsVisible ? VISIBLE : GONE);
        applyButtonsEnabled();
    }

    private void applyButtonsEnabled() {
        orderButton.setEnabled(buttonsEnabled && footerEnabled);
        auctionButton.setEnabled(buttonsEnabled);
    }

    /** Stops running fades so the drag moves the panel as it stands. */
    public void prepareForMove() {
        animate().cancel();
        bodyView.animate().cancel();
        setAlpha(1f);
    }

    public void hide() {
        setVisibility(GONE);
    }

    /** Back to the panel's first state: folded, no screen, every part shown and enabled. */
    public void resetState() {
        screen = MenuScreen.NOTHING_SELECTED;
        detailVisible = true;
        buttonsVisible = true;
        buttonsEnabled = true;
        footerEnabled = true;
        setMainGroupShown(true);
        setTabsVisible(true);
        setTabsEnabled(true);
        setExpandedState(false);
        refreshButtons();
        refresh();
    }

    /** The pre-order tab shows only while pre-order time is on. */
    public void refresh() {
        tabs[2].setVisibility(AppSettings.getInstance().isPreOrderTimeEnabled() ? VISIBLE : GONE);
        updateLayout();
    }

    @Override
    public void refreshView() {
        refresh();
    }

    public void refreshLayout() {
        updateLayout();
    }

    @Override
    public void updateLayout() {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(TAB_SCREENS[i] == screen);
        }
        refreshDetails();
        super.updateLayout();
    }

    public void release() {
        animate().cancel();
        bodyView.animate().cancel();
        listener = null;
    }

    public interface Listener {
        void onBottomViewShown();

        void onBottomTabChanged();

        void onDisplayStateChanged(MenuScreen screen);

        void refreshTabsAndButton();

        void refreshTabsAndBottom();

        void refreshBottom();

        void updateBottomView();

        void onAuctionRequested();

        void onOrderCreateRequested();
    }
}
