package ru.zenrenix.taxophone.view.view.main_menu;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.tabs.TabLayout;

import hh.MenuPreferences;

import if_.CrewTypeManager;

import ki.OrderStateManager;

import kl.DisplayingType;
import kl.InputField;
import kl.MenuAction;
import kl.MenuMode;

import nl.AddressPanelView;
import nl.CarPanelView;
import nl.CrewTypeInfoView;
import nl.SpecialTransportView;
import ru.zenrenix.taxophone.R;
import ru.zenrenix.taxophone.provider.crew_types_provider.models.CrewType;
import ru.zenrenix.taxophone.utils.animation_utils.AnimatedProperty;
import ru.zenrenix.taxophone.utils.animation_utils.BaseDragAnimator;
import ru.zenrenix.taxophone.utils.animation_utils.MainMenuDragAnimator;
import ru.zenrenix.taxophone.utils.animation_utils.PropertyAnimator;
import ru.zenrenix.taxophone.view.view.base.BaseFormView;
import ru.zenrenix.taxophone.view.view.base.DisplayStateHost;
import ru.zenrenix.taxophone.view.view.base.InterceptableFrameLayout;

import ti.AppSession;

import vg.AppSettings;

public class MainMenuView extends BaseFormView implements
        AddressesView.AddressesListener,
        ExpandableDetailView.ExpandableDetailListener,
        CrewTypeSelectView.CrewTypeSelectorListener,
        SpecialServicesView.SpecialServicesListener,
        RouteView.RouteListener,
        CarPanelView.CarPanelListener,
        ContentView.ContentListener,
        AddressPanelView.AddressPanelListener,
        DisplayStateHost.DisplayStateListener,
        MenuPagerView.PageListener,
        MenuSelectRequirementsListView.RequirementsListListener,
        MenuSelectPreOrderView.PreOrderListener,
        CrewTypesInfoView.CrewTypesListener,
        BonusMenuView.BonusMenuListener,
        MenuCommentView.CommentListener,
        MenuTrackListView.TrackListListener,
        PhoneToDialView.PhoneInputListener,
        nl.OrderFooterView.FooterListener,
        BottomMenuView.BottomMenuListener,
        CrewTypeInfoView.CrewTypeInfoListener,
        SpecialTransportView.SpecialTransportListener,
        BonusView.SecondaryBonusListener,
        MenuBonusView.BonusListener,
        PaymentView.PaymentListener,
        MenuCallback,
        MenuPreScreenView.PreScreenListener,
        MenuComboAddressesView.ComboAddressesListener,
        PaymentOptionsView.PaymentOptionsListener,
        RequirementsView.RequirementsListener,
        AuctionPriceView.ValueListener {
    private SpecialTransportView transportView;
    private CrewTypeInfoView crewTypeInfoView;
    private CrewGroupDetailInfoPagerView crewGroupPager;
    private MenuPagerView optionsPagerView;
    private CrewTypesInfoView crewTypesInfoView;
    private BonusMenuView bonusMenuView;
    private MenuCommentView commentView;
    private MenuTrackListView trackListView;
    private MenuBonusView bonusView;
    private MenuPreScreenView preScreenView;
    private TabLayout tabLayout;
    private MenuComboAddressesView comboAddressesView;
    private PaymentOptionsView paymentOptionsView;
    private View phoneView;
    private RequirementsView requirementsView;
    private AuctionPriceView auctionView;
    private MainMenuDragAnimator dragAnimator;
    private CrewTypesSettings crewTypesSettings;
    private AnimationRunner animationRunner;
    private MainMenuListener listener;
    private DisplayingType displayingType;
    private DisplayingType previousDisplayingType;
    private DisplayingType pendingDisplayingType;
    private ViewGroup topContainer;
    private ViewGroup bottomContainer;
    private InterceptableFrameLayout mainContainer;
    private boolean isMainContainerDragging;
    private ViewGroup crewTypesContainer;
    private ViewGroup additionalContainer;
    private ViewAnimator.AnimationListener animationListener;
    private AddressesView addressesView;
    private boolean animationEnabled;
    private ExpandableDetailView bottomView;
    private boolean dataChanged;
    private BonusView bonusView2;
    private CrewTypeSelectView crewTypesView;
    private BottomMenuView bottomMenuView;
    private CarPanelView carPanel;
    private boolean isCrewPagerShown;
    private ContentView contentView;
    private boolean animateChanges = true;
    private boolean canDispatchTouch = true;

    public interface MainMenuListener {
        void expandMenu();

        void collapseMenu();

        void animatePreScreen(boolean show);

        void onSelectionCleared();

        void animateExpand(View oldTopView, View newTopView, View oldBottomView, View[] views, int newBottomViewId,
                           int newTopViewId, PropertyAnimator.AnimationEndListener endListener);

        void dismissDialog();

        void animateCollapse(View oldTopView, View newTopView, View oldBottomView, View[] views, int newBottomViewId,
                             PropertyAnimator.AnimationEndListener endListener);

        boolean canHandleBack();

        void onFieldChanged(MenuMessage field, String value);

        void changeTagStatus(boolean status);

        void onCrewTypeChanged();

        void onRouteChanged();

        void clearOrder();

        void onBusSelected();

        void onOrderTypeClick();

        void onArrivalSelectingFromSuggested();

        void onStartAddressClick();

        void changeBottomSheetState(int state);

        void onAuctionPriceChanged(double price);

        void onStopAddressClick();

        void onPromoCodeApplied(String promoCode);

        void onMenuCleared();

        void onCloseClick();

        void onDepartureSelecting();

        void onEntranceClick();

        void attachBottomDetailListener(ExpandableDetailView detailView);

        void onClearEntranceClick();

        void clearFilters();

        void onCommentClick();

        void onPaymentClick();

        void onDragFinished();

        void hideScrollArrow();

        void onDisplayingTypeChanged(DisplayingType displayingType);

        void onMenuActionSelected(MenuAction action);

        void onPromoCodeClick();

        void showScrollArrow();

        void onScreenChanged();

        void showExtraInfo();

        void detachBottomDetailListener(ExpandableDetailView detailView);
    }

    @Override
    public void onStop() {
        // The drag flag is set before the track item is cleared and the last stop becomes active.
        // For stopCount 3 the active index becomes 2; with no stops it becomes -1.
        isMainContainerDragging = true;
        AppSettings.getInstance().getOrderDraft().setTrackItem(null);
        int stopCount = AppSettings.getInstance().getOrderDraft().getStopCount();
        AppSettings.getInstance().setActiveStopIndex(stopCount - 1);
        onArrivalsSelecting();
        Presenter.getInstance().onStopAddedFromTrack();
        Presenter.getInstance().logEvent("on_stop_add_from_track", new Bundle());
    }

    public void refreshSubViews() {
        // The group pager keeps its pages while its crew type screen is open or an order is
        // edited, so the page in use is not reset.
        if (crewGroupPager != null && displayingType != DisplayingType.SELECTING_CREW_TYPE) {
            if (!OrderStateManager.getInstance().isEditingOrder()) {
                crewGroupPager.resetPages();
                crewGroupPager.updateLayout();
            }
        }
        if (crewTypesView != null) {
            crewTypesView.updateLayout();
        }
        if (bottomView != null) {
            bottomView.refreshDetails();
        }
        if (crewTypesView != null) {
            crewTypesView.updateSelection();
        }
        if (bottomMenuView != null && AppSettings.getInstance().isBottomMenuEnabled()) {
            bottomMenuView.updateLayout();
        }
    }

    @Override
    public void showPreScreen() {
        // animationEnabled is cleared here, so later calls skip the transition until it is set
        // again elsewhere. Touch dispatch is blocked on every call either way.
        if (animationEnabled) {
            animationEnabled = false;
            dragAnimator.setPosition(BaseDragAnimator.Position.PRE_POSITION);
            AnimatedProperty.cancel(mainContainer);
            // The pre-screen is attached only once. Its fade-in runs only when it is not already
            // fully opaque.
            if (!isInContainer(R.id.main_view_container, preScreenView)) {
                addToContainer(R.id.main_view_container, preScreenView);
                preScreenView.setVisibility(View.VISIBLE);
            }
            if (preScreenView.getAlpha() != 1.0f) {
                preScreenView.animate().alpha(1.0f).setDuration(150).start();
            }
            // The bottom and crew type panels are detached before the drag starts so they are not
            // shown under the pre-screen.
            if (isInContainer(R.id.bottom_view_container, bottomView)) {
                clearContainer(R.id.bottom_view_container);
            }
            if (isInContainer(R.id.crew_types_view_container, crewTypesView)) {
                clearContainer(R.id.crew_types_view_container);
            }
            dragAnimator.setState(BaseDragAnimator.State.PRE_SCREEN);
        }
        canDispatchTouch = false;
    }

    @Override
    public void refreshCrewTypeState() {
        CrewType currentCrewType;
        OrderStateManager orderStateManager = OrderStateManager.getInstance();
        AppSettings settings = AppSettings.getInstance();
        CrewManager typeManager = CrewManager.getInstance();

        // Selection and input views are reset before any layout update so the new crew type is
        // laid out from a clean state.
        resetSelectionViews();
        resetInputViews();
        if (bottomView != null) {
            bottomView.setUseAnimation(true);
            bottomView.updateLayout();
        }
        currentCrewType = typeManager.getSelectedCrewType();
        if (addressesView != null) {
            addressesView.setNeedAnimation(true);
            // Any of these flags clears the entered addresses for the newly selected type.
            if (currentCrewType != null && (currentCrewType.requiresMenuReset() || currentCrewType.hasInfoPanel()
                    || currentCrewType.allowsBusReset() || currentCrewType.keepsBusSelection()
                    || currentCrewType.requiresAddressReset())) {
                addressesView.resetAddresses();
                addressesView.updateLayout();
            }
        }
        if (listener != null) {
            listener.onCrewTypeChanged();
        }
        if (optionsPagerView != null) {
            optionsPagerView.resetState();
        }
        // While an order is edited, the car info is always refreshed. The menu is reset unless an
        // address is being chosen.
        if (orderStateManager.isEditingOrder()) {
            carPanel.refreshCarInfo();
            if (displayingType != DisplayingType.SELECTING_DEPARTURE_ADDRESS
                    && displayingType != DisplayingType.SELECTING_ARRIVAL_ADDRESS) {
                if (bottomView != null) {
                    bottomView.setUseAnimation(true);
                }
                onMenuReset();
            }
        }
        // The menu is reset when the type needs a reset or has an info panel. It is not reset
        // during departure or arrival selection. It is also not reset in bus mode unless the type
        // allows leaving bus mode.
        if (!(currentCrewType == null || !currentCrewType.requiresMenuReset() && !currentCrewType.hasInfoPanel())) {
            if (displayingType != DisplayingType.SELECTING_DEPARTURE_ADDRESS &&
                    ((displayingType != DisplayingType.BUS_SELECTED || currentCrewType.allowsBusReset())
                            && displayingType != DisplayingType.SELECTING_ARRIVAL_ADDRESS)) {
                onMenuReset();
            }
        }
        if (!(crewTypeInfoView == null || currentCrewType == null || !currentCrewType.hasInfoPanel())) {
            crewTypeInfoView.setCrewType(currentCrewType);
        }

        // Picking a bus type from the idle or crew screens enters bus mode, except for group types
        // or while editing an order. The listener is told only if bus mode is not already pending.
        if (!(currentCrewType == null || !currentCrewType.isBus())
                && (displayingType == DisplayingType.NOTHING_SELECTED || displayingType == DisplayingType.SELECTING_CREW)) {
            if (!currentCrewType.isGroup() && !orderStateManager.isEditingOrder()) {
                onDisplayStateChanged(MenuScreen.BUS_SELECTED);
                if (listener != null && pendingDisplayingType != DisplayingType.BUS_SELECTED) {
                    listener.onBusSelected();
                }
            }
        } else if (!(currentCrewType == null || currentCrewType.isBus() || currentCrewType.isGroup()
                || currentCrewType.keepsBusSelection()
                || (displayingType != DisplayingType.BUS_SELECTED || orderStateManager.isEditingOrder()))) {
            onDisplayStateChanged(MenuScreen.NOTHING_SELECTED);
        }
        // This runs for a non-null type that has neither an info panel nor the menu-reset flag,
        // and for any group type. The crew type menu opens only when the bottom menu is enabled,
        // no order is being edited, and the super group has child types.
        if (bottomMenuView != null && (!(currentCrewType == null || currentCrewType.hasInfoPanel() || currentCrewType.requiresMenuReset())
                || (!(currentCrewType == null || !currentCrewType.isGroup())))) {
            // From here on currentCrewType holds the super group, not the selected type. The
            // info-panel check further down tests that group.
            currentCrewType = typeManager.getSuperGroup(currentCrewType);
            bottomMenuView.setSuperGroup(currentCrewType);
            if (settings.isBottomMenuEnabled() && !orderStateManager.isEditingOrder() && currentCrewType != null &&
                    !typeManager.getChildTypes(currentCrewType).isEmpty()) {
                onDisplayStateChanged(MenuScreen.SELECTING_CREW_TYPE);
            }
        }
        if (bonusView2 != null) {
            bonusView2.setSelectable(false);
            bonusView2.resetSelection();
        }
        // With an info panel, the method returns here, so the animation flag and the bottom
        // container visibility below stay as they were.
        if (!(crewTypeInfoView == null || currentCrewType == null || !currentCrewType.hasInfoPanel())) {
            crewTypeInfoView.setCrewType(currentCrewType);
            if (addressesView != null) {
                addressesView.refreshAddresses();
            }
            return;
        }
        if (addressesView != null) {
            addressesView.refreshAddresses();
        }
        setNeedToUseAnimation(true);
        // INVISIBLE rather than GONE keeps the first child's space in the layout outside the
        // standard state.
        int bs = isStandardState() ? View.VISIBLE : View.INVISIBLE;
        bottomContainer.getChildAt(0).setVisibility(bs);
    }

    public void resetCrewTypeSelector() {
        if (addressesView != null) {
            addressesView.updateLayoutForState();
        }
    }

    @Override
    public void onPreScreenTemplateSelected(xg.PreScreenTemplate template, boolean useTemplate) {
        bh.OrderDraft orderDraft = AppSettings.getInstance().getOrderDraft();
        if (!(orderDraft == null || template == null)) {
            orderDraft.applyTemplate(template);
        }
        if (useTemplate) {
            Presenter.getInstance().onTemplateUsed();
        }
        Presenter.getInstance().logEvent("on_pre_screen_template_click", new Bundle());
        // The template is applied only when both the draft and the template exist, but the event
        // is logged regardless. Crews open only once the drag to the main screen ends, while the
        // top container is hidden right away.
        dragAnimator.setState(BaseDragAnimator.State.MAIN_SCREEN).animateCurrentState(() -> onCrewsClick());
        topContainer.setVisibility(View.GONE);
    }

    @Override
    public void refreshTabsAndBottom() {
        if (bottomView != null) {
            bottomView.updateLayout();
        }
        if (crewTypesInfoView != null) {
            crewTypesInfoView.updateLayout();
        }
    }

    public void resetMainScreen() {
        // Without a profile the main screen is left unchanged.
        if (AppSession.getInstance().getProfile() != null) {
            AppSettings settings = AppSettings.getInstance();
            CrewManager typeManager = CrewManager.getInstance();
            updateWorkMode();
            if (optionsPagerView != null) {
                optionsPagerView.resetState();
                optionsPagerView.updateLayout();
            }
            if (crewTypesView != null) {
                crewTypesView.updateLayout();
                crewTypesView.setTag(null);
            }
            if (crewGroupPager != null) {
                crewGroupPager.resetPages();
                crewGroupPager.updateLayout();
            }
            if (bottomView != null) {
                AnimatedProperty.cancel(bottomView);
                bottomView.setTag(null);
            }
            if (additionalContainer != null) {
                AnimatedProperty.cancel(additionalContainer);
            }
            // The additional group is shown only when the setting is on and the sequencer has one.
            // With the setting off, only the separator is shown.
            if (settings.isAdditionalGroupEnabled()) {
                if (crewTypesSettings.hasAdditionalGroup()) {
                    bottomView.getAdditionalGroup().setVisibility(View.VISIBLE);
                    bottomView.getBottomSeparator().setVisibility(View.GONE);
                }
            } else {
                bottomView.getBottomSeparator().setVisibility(View.VISIBLE);
            }
            if (!(bottomMenuView == null || !settings.isBottomMenuEnabled())) {
                bottomMenuView.setSuperGroup(null);
            }
            if (comboAddressesView != null) {
                comboAddressesView.setExpanded(false);
            }
            if (mainContainer != null) {
                mainContainer.setTag(null);
            }
            if (auctionView != null) {
                auctionView.reset();
            }
            // The crew type selector is rebuilt only when its container is empty. When crew types
            // are not shown, the container is emptied.
            if (typeManager.shouldShowCrewTypes(settings.isBottomMenuEnabled()) || typeManager.hasSpecialCrewTypes()) {
                if (crewTypesContainer.getChildCount() == 0) {
                    AnimatedProperty.cancel(crewTypesContainer);
                    crewTypesContainer = (ViewGroup) findViewById(R.id.crew_types_view_container);
                    crewTypesView = new CrewTypeSelectView(getContext());
                    crewTypesView.setListener(this);
                    crewTypesView.updateLayout();
                    addToContainer(R.id.crew_types_view_container, crewTypesView);
                }
            } else {
                AnimatedProperty.cancel(crewTypesContainer);
                crewTypesContainer.removeAllViews();
            }
            // The screen restarts on the pre-screen when that is enabled, otherwise with nothing
            // selected.
            setDisplayingType(AppSettings.getInstance().isPreScreenEnabled() ? DisplayingType.PRE_SCREEN
                    : DisplayingType.NOTHING_SELECTED);
            // Heights are tagged after the crew type container is rebuilt, and animation is
            // switched off before the heights and layout are reset.
            tagCrewTypesViewHeight();
            tagBottomViewHeight();
            setNeedToUseAnimation(false);
            resetMeasuredHeights();
            updateLayout();
        }
    }

    @Override
    public void onDepartureEdit() {
        setNeedToUseAnimation(true);
        setDisplayingType(DisplayingType.SELECTING_DEPARTURE_FROM_SUGGESTED);
        updateLayout();
        if (comboAddressesView != null) {
            comboAddressesView.setDisplayType(MenuComboAddressesView.DisplayType.DEPARTURE);
        }
        if (listener != null) {
            listener.onDepartureSelecting();
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Payment, requirements and pre-order positions come from the pager adapter and map to
        // crew tab indexes 1, 0 and 2.
        if (position == optionsPagerView.getPagerAdapter().paymentPageIndex) {
            setTabsAndButtonDisplayingType(DisplayingType.SELECTING_PAYMENT_OPTIONS);
            setDisplayingType(DisplayingType.SELECTING_PAYMENT_OPTIONS);
            sendPaymentOpenEvent();

            if (crewTypesInfoView != null) {
                crewTypesInfoView.setSelectedTab(1);
            }

            // Dragging on the payment tab follows the menu preference.
            if (!MenuPreferences.getInstance().isPaymentTabDraggable()) {
                setMainContainerDraggingState(false);
            } else {
                setMainContainerDraggingState(true);
            }

        } else if (position == optionsPagerView.getPagerAdapter().requirementsPageIndex) {
            setTabsAndButtonDisplayingType(DisplayingType.SELECTING_REQUIREMENTS);
            setDisplayingType(DisplayingType.SELECTING_REQUIREMENTS);
            sendRequirementsEvent();

            if (crewTypesInfoView != null) {
                crewTypesInfoView.setSelectedTab(0);
            }

            // When the requirements drag lock is on, the dragging state is left as it was.
            if (!AppConfig.getInstance().isRequirementsDragLocked()) {
                setMainContainerDraggingState(true);
            }

        } else if (position == optionsPagerView.getPagerAdapter().preOrderPageIndex) {
            // The pre-order tab switches screens only with the bottom menu enabled, and it always
            // disables dragging.
            if (AppSettings.getInstance().isBottomMenuEnabled()) {
                setTabsAndButtonDisplayingType(DisplayingType.SELECTING_PRE_ORDER_TIME);
                setDisplayingType(DisplayingType.SELECTING_PRE_ORDER_TIME);

                if (crewTypesInfoView != null) {
                    crewTypesInfoView.setSelectedTab(2);
                }
                setMainContainerDraggingState(false);
                sendPreOrderEvent();
            }
        }
        // The bottom view is updated for every position, including ones matching no tab.
        bottomView.updateLayout();
    }

    @Override
    public void onCollapseRequested() {
        // The main menu is shown only after the collapse drag has finished.
        dragAnimator.setState(BaseDragAnimator.State.COLLAPSE).animateCurrentState(() -> showMainMenu());
    }

    public void showCrewSelection() {
        setDisplayingType(DisplayingType.SELECTING_CREW);
        updateLayout();
    }

    @Override
    public void onPaymentSelected() {
        onDisplayStateChanged(MenuScreen.SELECTING_PAYMENT_OPTIONS);
    }

    public void showRequirements() {
        AppSettings.getInstance().setRequirementsFilter(null);
        AppSettings.getInstance().setRequirementsSelection(null);
        onDisplayStateChanged(MenuScreen.SELECTING_REQUIREMENTS);
    }

    @Override
    public void onBottomViewShown() {
        if (listener != null) {
            listener.attachBottomView(bottomView);
        }
    }

    public void refreshCommentView() {
        commentView.updateLayout();
    }

    @Override
    public void animateExpand(View oldTopView, View newTopView, View oldBottomView, View[] views, int newBottomViewId,
                              int newTopViewId, PropertyAnimator.AnimationEndListener endListener) {
        // Expansion is not forwarded while bus mode is pending. Collapse below is always
        // forwarded.
        if (this.listener != null && pendingDisplayingType != DisplayingType.BUS_SELECTED) {
            this.listener.animateExpand(oldTopView, newTopView, oldBottomView, views, newBottomViewId, newTopViewId, endListener);
        }
    }

    @Override
    public void onClose() {
        onMenuCloseRequested();
    }

    public void addCrewView(View crewView) {
        crewTypesSettings.attachCrewView(crewView);
    }

    @Override
    public void onValueChanged(double gap) {
        if (auctionView != null) {
            // Precedence is (gap == min && min not allowed) || gap == 0. Either case turns the
            // auction price off and stores 0. With min 100, a gap of 100 turns it off unless the
            // minimum is allowed, while 150 stores 150. Comparison is exact on doubles, and
            // nothing is stored while auctionView is null.
            if (gap == auctionView.getMinValue() && !AppSettings.getInstance().isMinAuctionPriceAllowed()
                    || gap == 0) {
                MenuPreferences.getInstance().setAuctionPriceEnabled(false);
                MenuPreferences.getInstance().setAuctionPrice(0);
            } else {
                MenuPreferences.getInstance().setAuctionPriceEnabled(true);
                MenuPreferences.getInstance().setAuctionPrice(gap);
            }
        }
    }

    @Override
    public void onRouteChanged() {
        if (bottomView != null) {
            bottomView.updateLayout();
        }
        if (crewTypesInfoView != null) {
            crewTypesInfoView.updateLayout();
        }
        if (listener != null) {
            listener.onRouteChanged();
        }
    }

    public void collapseAndSave() {
        // The current screen is saved so that expandMainScreen can restore it after re-expanding.
        previousDisplayingType = displayingType;
        dragAnimator.cancelAnimations();
        dragAnimator.setState(BaseDragAnimator.State.COLLAPSE).animateCurrentState(() -> onCollapsedAndSaved());
    }

    @Override
    public void onCommentRequested() {
        setDisplayingType(DisplayingType.ADDING_COMMENT);
        updateLayout();
    }

    @Override
    public void onEntranceEdit() {
        setNeedToUseAnimation(true);
        setDisplayingType(DisplayingType.ADDING_ENTRANCE);
        setTabsAndButtonDisplayingType(DisplayingType.ADDING_ENTRANCE);
        updateLayout();
        if (listener != null) {
            listener.onDepartureSelecting();
        }
    }

    public void expandMainScreen() {
        dragAnimator.cancelAnimations();
        // The saved screen is restored only once the expand drag ends.
        dragAnimator.setState(BaseDragAnimator.State.EXPANDED).animateCurrentState(() -> restoreDisplayingType());
    }

    @Override
    public void setCrewTypeSelectable(boolean selectable) {
        crewTypesView.setSelectable(selectable);
    }

    @Override
    public void onScreenChanged() {
        refreshCrewTypeState();
        updateLayout();
        if (listener != null) {
            listener.onScreenChanged();
        }
    }

    @Override
    public void onNothingSelected() {
        setDisplayingType(DisplayingType.NOTHING_SELECTED);
        if (listener != null) {
            listener.clearSelection();
        }
    }

    @Override
    public void onCommentCommitted() {
        sendOrderComment();
    }

    @Override
    public void onPrimaryAction() {
        if (paymentOptionsView != null) {
            if (paymentOptionsView.isExpanded()) {
                paymentOptionsView.collapse();
            } else {
                paymentOptionsView.expand();
            }
        }
    }

    public void resetMainPager() {
        if (optionsPagerView != null) {
            optionsPagerView.resetPager();
        }
    }

    @Override
    public void animateCollapse(View oldTopView, View newTopView, View oldBottomView, View[] views, int newBottomViewId,
                                PropertyAnimator.AnimationEndListener endListener) {
        if (this.listener != null) {
            this.listener.animateCollapse(oldTopView, newTopView, oldBottomView, views, newBottomViewId, endListener);
        }
    }

    public void refreshRequirements() {
        if (requirementsView != null) {
            requirementsView.refreshRequirements();
        }
    }

    @Override
    public void onFieldChanged(MenuMessage field, String value) {
        if (listener != null) {
            listener.onMessageReceived(field, value);
        }
    }

    @Override
    public void onRequirementsChanged(boolean empty) {
    }

    public void resetCommentView() {
        commentView.clear();
    }

    @Override
    public void disableScrolling() {
        optionsPagerView.setScrollable(false);
    }

    @Override
    public void onArrivalSelectingFromSuggested() {
        setNeedToUseAnimation(true);
        setDisplayingType(DisplayingType.SELECTING_ARRIVAL_FROM_SUGGESTED);
        updateLayout();
        if (comboAddressesView != null) {
            comboAddressesView.setDisplayType(MenuComboAddressesView.DisplayType.STOP);
        }
        if (listener != null) {
            listener.onArrivalSuggestedSelected();
        }
        // After the listener is notified, the bottom view switches to editing all addresses.
        bottomView.setDisplayingType(MenuScreen.EDITING_ALL_ADDRESS);
        bottomView.updateLayout();
    }

    @Override
    public void onPreScreenSwitch() {
        if (listener != null) {
            listener.onSwitchChanged(false);
        }
        // The pre-screen is hidden through the listener before the drag back to the main screen
        // starts. The main screen is reset only when that drag ends.
        dragAnimator.setState(BaseDragAnimator.State.MAIN_SCREEN).animateCurrentState(() -> resetToMainScreen());
        Presenter.getInstance().logEvent("on_pre_screen_switch", new Bundle());
    }

    @Override
    public void onCrewTypeSelected(CrewType currentCrewType) {
        // While crew types are disabled through setCrewTypeEnabled, selecting one does nothing.
        if (animateChanges) {
            crewGroupPager.setSelectedCrewType(currentCrewType);
            setDisplayingType(DisplayingType.SELECTING_CREW_TYPE);
            setNeedToUseAnimation(true);
            updateLayout();
            Presenter.getInstance().onCrewTypeOpened();
        }
    }

    public void onNothingSelectedRequest() {
        onDisplayStateChanged(MenuScreen.NOTHING_SELECTED);
    }

    @Override
    public void onTabsReset() {
        setTabsAndButtonDisplayingType(DisplayingType.NOTHING_SELECTED);
        setDisplayingType(DisplayingType.NOTHING_SELECTED);
        updateLayout();
    }

    @Override
    public void setCrewTypeEnabled(boolean enabled) {
        animateChanges = enabled;
    }

    @Override
    public void onBonusSelected() {
        setDisplayingType(DisplayingType.BONUS_SELECT);
        updateLayout();
    }

    @Override
    public void onEntranceAddingStarted() {
        // If the entrance screen is already shown, no relayout is done.
        if (displayingType != DisplayingType.ADDING_ENTRANCE) {
            setDisplayingType(DisplayingType.ADDING_ENTRANCE);
            setNeedToUseAnimation(true);
            updateLayout();
        }
    }

    @Override
    public void onMenuCleared() {
        if (listener != null) {
            listener.onMenuCleared();
        }
        if (crewTypesView != null) {
            crewTypesView.clearSelection();
        }
    }

    @Override
    public boolean handlePendingSelection() {
        // -1 means there is no pending order position
        int pendingOrderState = carPanel.getPendingOrderPosition();
        if (pendingOrderState != -1) {
            showUnableToCancelDialog(pendingOrderState);
        }
        // True only when no order position is pending. Otherwise the error has already been shown
        // and false is returned.
        return pendingOrderState == -1;
    }

    @Override
    public void onTransportSelected(ru.zenrenix.taxophone.provider.special_transport_provider.models.SpecialTransportItem transport) {
        transportView.setTransportItem(transport);
    }

    @Override
    public void updateBottomView() {
        CrewType currentCrewType;
        if (listener != null) {
            listener.onCrewTypeChanged();
        }
        currentCrewType = CrewManager.getInstance().getSelectedCrewType();
        if (!(crewTypeInfoView == null || currentCrewType == null || !currentCrewType.hasInfoPanel())) {
            crewTypeInfoView.setCrewType(currentCrewType);
            if (addressesView != null) {
                addressesView.refreshAddresses();
            }
        }
        // A missing or bus crew type hides the bottom panel, and any other type shows it. The main
        // container's height changes by the same amount each way. With main 800 and bottom 200,
        // hiding gives 1000 and showing gives back 800. The height > 0 and == 0 checks stop a
        // second hide or show from resizing twice.
        if (currentCrewType == null || currentCrewType.isBus()) {
            if (bottomView.getHeight() > 0) {
                int bottomHeight = crewTypesSettings.getBottomViewHeight();
                // Pending animations on the additional container are cancelled first so they
                // cannot fight the new height animation.
                AnimatedProperty.cancel(additionalContainer);
                AnimatedProperty.hide(bottomView);
                AnimatedProperty.animateHeight(mainContainer, mainContainer.getMeasuredHeight() + bottomHeight);
                bottomView.getBottomSeparator().setAlpha(0.0f);
                bottomView.getBottomSeparator().setVisibility(View.GONE);
            }
        } else if (bottomView.getHeight() == 0) {
            int bottomHeight = crewTypesSettings.getBottomViewHeight();
            bottomView.setVisibility(View.VISIBLE);
            bottomView.getBottomSeparator().setAlpha(1.0f);
            bottomView.getBottomSeparator().setVisibility(View.VISIBLE);
            AnimatedProperty.cancel(additionalContainer);
            AnimatedProperty.cancel(bottomView);
            AnimatedProperty.animateHeight(mainContainer, mainContainer.getMeasuredHeight() - bottomHeight);
            addToContainer(R.id.bottom_view_container, bottomView);
        }
    }

    @Override
    public void onExtraInfoClick() {
        if (listener != null) {
            listener.showExtraInfo();
        }
    }
}
