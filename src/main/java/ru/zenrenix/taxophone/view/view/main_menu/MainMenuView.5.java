package ru.zenrenix.taxophone.view.view.main_menu;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.tabs.TabLayout;

import kl.AddressInput;
import kl.AddressItem;
import kl.DisplayEvent;
import kl.DisplayingType;

import me.Presenter;

import nl.EntranceView;
import nl.OptionsView;
import nl.OrderContentView;
import nl.OrderListener;
import nl.PreOrderView;
import nl.RequirementsView;
import nl.SpecialTransportView;

import of.Order;

import tk.AnimationSequencer;

import vg.AppSettings;

import ru.zenrenix.taxophone.provider.crew_types_provider.models.CrewType;
import ru.zenrenix.taxophone.ui.favorite.FavoriteActivity;
import ru.zenrenix.taxophone.utils.animation_utils.AnimatedProperty;
import ru.zenrenix.taxophone.utils.animation_utils.BaseDragAnimator;
import ru.zenrenix.taxophone.utils.animation_utils.MainMenuDragAnimator;
import ru.zenrenix.taxophone.utils.animation_utils.PropertyAnimator;
import ru.zenrenix.taxophone.view.view.base.InterceptableFrameLayout;
import ru.zenrenix.taxophone.view.view.base.TouchInterceptor;
import ru.zenrenix.taxophone.view.view.base.BaseFormView;
import ru.zenrenix.taxophone.view.view.base.ViewAnimator;

public class MainMenuView extends BaseFormView implements AddressesView.AddressesListener, ExpandableDetailView.DetailListener, CrewTypeSelectView.CrewTypeListener, MenuLifecycle.Listener, MenuFavoritesView.FavoritesListener, OptionsView.OptionsListener, ContentView.ContentListener, RequirementsView.RequirementsListener, TouchInterceptor.TouchListener, MenuPagerView.PageListener, MenuSelectRequirementsListView.RequirementsListListener, MenuSelectPreOrderView.PreOrderListener, CrewTypesInfoView.CrewTypesListener, BonusMenuView.BonusMenuListener, MenuCommentView.CommentListener, MenuTrackListView.TrackListListener, PhoneToDialView.PhoneListener,
        SpecialTransportView.SpecialTransportListener, MenuFooterView.FooterListener, PreOrderView.PreOrderListener, EntranceView.EntranceListener, BonusView.BonusScreenListener, MenuBonusView.BonusListener, PaymentView.PaymentListener, MenuCallback,
        MenuPreScreenView.PreScreenListener, MenuComboAddressesView.ComboListener, CancelView.CancelListener,
        MenuInvoiceView.InvoiceListener, AuctionPriceView.ValueListener {

    /**
     * Duration in milliseconds for every alpha fade in this view.
     */
    private static final int DEFAULT_ANIMATION_DURATION = 150;
    private final u8.a_2 disposables = new u8.a_2();
    private final r9.a_2<Integer> menuHeightSubject = r9.a_2.j0();
    private boolean isHidingInProgress = false;
    private boolean isMinHeightReached = false;

    public void postAddressesUpdate(boolean enabled) {
        if (addressesView != null) {
            // Addresses refresh only while the menu is idle or choosing departure or arrival. A
            // null type counts as idle, so updates before the first state change still apply.
            if (displayingType == null || displayingType == DisplayingType.NOTHING_SELECTED
                    || displayingType == DisplayingType.SELECTING_DEPARTURE_ADDRESS
                    || displayingType == DisplayingType.SELECTING_ARRIVAL_ADDRESS) {
                // Posted to the view's queue, so the update runs on the UI thread after the
                // current call returns.
                addressesView.post(() -> setAddressesViewEditable(enabled));
            }
        }
    }

    @Override
    public void onOrderReset() {
        // State is reset and animation enabled before the layout pass, so the collapse animates.
        // The current order is cleared only when an order manager exists.
        resetDisplayingType();
        setNeedToUseAnimation(true);
        updateLayout();
        if (AppSettings.getInstance().getOrderManager() != null) {
            AppSettings.getInstance().getOrderManager().setCurrentOrder(null);
        }
        if (listener != null) {
            listener.onAddressesHidden();
        }
    }

    @Override
    public void onSelectionClosed() {
        resetDisplayingType();
        setNeedToUseAnimation(true);
        updateLayout();
        if (listener != null) {
            listener.onAddressesHidden();
        }
    }

    @Override
    public void onDraggingStateChanged(boolean isHiding, boolean isBottom) {
        isHidingInProgress = isHiding;
        isMinHeightReached = isBottom;
        // The container stays in dragging state while either flag is set.
        setMainContainerDraggingState(isBottom || isHiding);
    }

    @Override
    public void onCollapsed() {
        showContainerAtBottom();
    }

    public void setTabsAndButtonEnabled(boolean enabled) {
        bottomView.setTabsEnabled(enabled);
    }

    public void refreshContent() {
        contentView.refresh();
    }

    public interface MainMenuListener {
        void onAddressesShown();
        void onArrivalSuggestionsShown();
        void onAddressesHidden();
        void onMenuHeightChanged(int height);
        void expandMenu();
        void showContainerAtBottom();
        void clearSelection();
        void dismissDialog();
        void hideProgress();
        void clearOrder();
        void hideTopDivider();
        void animateExpand(View addressesView, View tabsAndButtonView, View crewTypesInfoView, View[] groupToHide, int visibilityToHide, int height, PropertyAnimator.AnimationEndListener listener);
        void animateCollapse(View addressesView, View tabsAndButtonView, View crewTypesInfoView, View[] groupToShow, int visibilityToShow, PropertyAnimator.AnimationEndListener listener);
        void onAddressSelected(MenuMessage addressItem, String type);
        void onFooterValueChanged(double value);
        void onAuctionRequested();
        void onCommentChanged(String comment);
        void detachBottomView(ExpandableDetailView bottomView);
        void onArrivalSuggestedSelected();
        void attachBottomView(ExpandableDetailView bottomView);
        void hideSpinner();
        void hideOrderPanel();
        void onExpandedChanged(boolean expanded);
        void onPauseRequested();
        void onSwitchChanged(boolean enabled);
        void onDismiss();
        void disableButtons();
        void onAddressInputChanged(AddressInput addressInput);
        void onOrderTypeChanged();
        void resetSelection();
        void clearFilters();
        void dismiss();
        boolean canHandleBack();
        void onClose();
        void onCancel();
        void onDisplayingTypeChanged(DisplayingType displayingType);
        void onBack();
        void hideBottomSheet();
        void hideBottom();
    }

    private CrewTypesSettings crewTypesSettings;
    private boolean canDispatchTouch = true;
    private CrewGroupDetailInfoPagerView crewGroupPager;
    private MainMenuListener listener;
    private InterceptableFrameLayout mainContainer;
    private ViewGroup crewTypesContainer;
    private ViewGroup additionalContainer;
    private ViewGroup topContainer, bottomContainer;
    private AddressesView addressesView;
    private ExpandableDetailView bottomView;
    private ContentView contentView;
    private CrewTypeSelectView crewTypesView;
    private DisplayingType displayingType;
    private DisplayingType previousDisplayingType;
    private BonusView bonusView2;
    private boolean isAnimating;
    private OrderListener orderListener;
    private int addressesHeight = -1;
    private MainMenuDragAnimator dragAnimator;
    private ViewAnimator.AnimationListener animationListener;
    private boolean animateChanges = true;
    private boolean isMainContainerVisible = true;
    private MenuPagerView optionsPagerView;
    private CrewTypesInfoView crewTypesInfoView;
    private BonusMenuView bonusMenuView;
    private TabLayout tabLayout;
    private MenuComboAddressesView comboAddressesView;
    private MenuInvoiceView invoiceView;
    private SwipeableLayout.Listener containerListener;
    private boolean isLayoutPending;
    private boolean returnToTrack;
    private boolean animationEnabled;

    public void setNeedsRefresh() {
        isAnimating = true;
    }

    /**
     * Adds measured heights of the child views that exist; a missing view adds 0. For example 120
     * + 56 + 80 with no bottom container gives 256. getMenuHeight uses full heights instead.
     */
    public int getChildViewsHeight() {
        int height = 0;
        if (addressesView != null) {
            height += addressesView.getMeasuredHeight();
        }
        if (bottomView != null) {
            height += bottomView.getMeasuredHeight();
        }
        if (crewTypesView != null) {
            height += crewTypesView.getMeasuredHeight();
        }
        if (bottomContainer != null) {
            height += bottomContainer.getMeasuredHeight();
        }
        return height;
    }

    public int getCrewTypeViewHeight() {
        // Returns 0 when the crew type view is absent.
        return crewTypesView != null ? crewTypesView.getViewOriginalHeight() : 0;
    }

    @Override
    public void onCommentChanged(String comment) {
        if (listener != null) {
            listener.onCommentChanged(comment);
        }
    }

    @Override
    public boolean isInvoiceAmountValid() {
        // The amount is checked only on the INVOICE_AMOUNT screen. Every other state reports
        // valid.
        return displayingType == DisplayingType.INVOICE_AMOUNT ? invoiceView.isValueValid() : true;
    }

    public void showComboAddresses() {
        if (comboAddressesView != null) {
            comboAddressesView.setAddressesVisible(true);
        }
    }

    public DisplayingType getDisplayingType() {
        return displayingType;
    }

    public void releaseResources() {
        if (bottomView != null) {
            bottomView.release();
        }
        if (optionsPagerView != null) {
            optionsPagerView.release();
        }
        if (crewTypesView != null) {
            crewTypesView.release();
        }
        disposables.e();
    }

    @Override
    public void refreshCrewTypesTab() {
        if (crewTypesInfoView != null) {
            crewTypesInfoView.refresh();
        }
    }

    /**
     * Acts only with the tabbed menu and a pager. Opening switches the page, tabs and menu type
     * without a layout pass. Closing resets both to NOTHING_SELECTED and lays out again.
     */
    @Override
    public void togglePaymentOptions() {
        if (AppSettings.getInstance().isTabbedMenuEnabled()) {
            if (optionsPagerView != null) {
                if (displayingType != DisplayingType.SELECTING_PAYMENT_OPTIONS) {
                    optionsPagerView.setSelectedPage(optionsPagerView.getPagerAdapter().paymentPageIndex);
                    setTabsAndButtonDisplayingType(DisplayingType.SELECTING_PAYMENT_OPTIONS);
                    setDisplayingType(DisplayingType.SELECTING_PAYMENT_OPTIONS);
                } else {
                    setTabsAndButtonDisplayingType(DisplayingType.NOTHING_SELECTED);
                    setDisplayingType(DisplayingType.NOTHING_SELECTED);
                    updateLayout();
                }
            }
        }
    }

    public r9.a_2<Integer> getHeightMeasureSubject() {
        return menuHeightSubject;
    }

    public double getInvoiceRequestValue() {
        // Returns 0 when the invoice view is absent.
        return invoiceView != null ? invoiceView.getValue() : 0;
    }

    public View getMenuTabsAndButtonView() {
        return bottomView;
    }

    public CrewType getSingleHiddenCrewType() {
        return crewTypesSettings.getSingleHiddenCrewType();
    }

    /**
     * Runs its body only after a drag has started, since onDragStarted sets animationEnabled.
     * For NOTHING_SELECTED and PRE_SCREEN it clears the flag, so it runs once per drag; other
     * states leave the flag set, so repeated calls repeat their fades. canDispatchTouch is cleared
     * at the end on every call.
     */
    @Override
    public void restoreMenuAnimation() {
        if (animationEnabled) {

            final View viewToShow = getViewToShow();

            if (displayingType == DisplayingType.NOTHING_SELECTED || displayingType == DisplayingType.PRE_SCREEN) {
                // Cleared first so a second call for the same drag skips this branch.
                animationEnabled = false;

                AnimatedProperty.resetView(crewTypesContainer);
                AnimatedProperty.resetView(additionalContainer);

                // When the drag ended anywhere but the top, the main view is shown again. At the
                // top only the container's first child fades back in.
                if (dragAnimator.getPosition() != BaseDragAnimator.Position.TOP_POSITION) {
                    showMainView(viewToShow);
                } else {
                    View mainView = mainContainer.getChildAt(0);
                    if (mainView != null) {
                        mainView.animate().alpha(1).setDuration(DEFAULT_ANIMATION_DURATION).start();
                    }
                }
                // The target height depends on whether the view being shown is the track list.
                setMainContainerTargetHeight(viewToShow instanceof MenuTrackListView);
                clearContainer(ru.zenrenix.taxophone.R.id.crew_types_view_container);

                bottomView.getAdditionalGroup().setVisibility(View.GONE);

                // For the combo addresses view the bottom container is emptied and the tabs go
                // back to NOTHING_SELECTED. Any other view keeps the tabs visible in
                // EDITING_ALL_ADDRESS with dragging turned off.
                if (viewToShow instanceof MenuComboAddressesView) {
                    clearContainer(ru.zenrenix.taxophone.R.id.bottom_view_container);
                    setTabsAndButtonDisplayingType(DisplayingType.NOTHING_SELECTED);
                } else {
                    setTabsAndButtonDisplayingType(DisplayingType.EDITING_ALL_ADDRESS);
                    bottomView.setTabsVisible(true);
                    setMainContainerDraggingState(false);
                }

                bottomView.refresh();

                // Alpha is set at once rather than animated, so both views are fully opaque before
                // the crew types screen is shown.
                crewTypesView.setAlpha(1);
                bottomView.setAlpha(1);

                topContainer.animate().alpha(1).setDuration(DEFAULT_ANIMATION_DURATION).start();

                if (listener != null) {
                    listener.hideBottom();
                }

                requirementsTransitions.showCrewTypesScreen();
                dragAnimator.setPosition(BaseDragAnimator.Position.TOP_POSITION);

                crewTypesSettings.onDisplayingTypeChanged(displayingType);
                setNeedToUseAnimation(true);
                // Clears the flags written by onDraggingStateChanged, so the sequence does not
                // inherit a stale hiding or bottom drag.
                isHidingInProgress = false;
                isMinHeightReached = false;

            } else {
                if (displayingType == DisplayingType.SELECTING_CREW_TYPE) {
                    // The crew group background is applied at once and swapped for a transparent
                    // one 500 ms later. The Handler posts on the looper of the calling thread.
                    setBackgroundToCrewGroup();
                    Handler handler = new Handler();
                    handler.postDelayed(() -> setTransparentBackground(), 500);
                    crewGroupPager.animate().alpha(1).setDuration(DEFAULT_ANIMATION_DURATION).start();
                    bottomView.animate().alpha(1).setDuration(DEFAULT_ANIMATION_DURATION).start();
                    mainContainer.animate().alpha(1).setDuration(DEFAULT_ANIMATION_DURATION).start();
                    View view = mainContainer.getChildAt(0);
                    if (view != null && view.getAlpha() < 1) {
                        view.animate().alpha(1).setDuration(DEFAULT_ANIMATION_DURATION).start();
                    }
                } else if (displayingType == DisplayingType.INVOICE_AMOUNT) {
                    // The invoice amount screen is not restored. The menu falls back to payment
                    // options before the main view is shown.
                    DisplayingType defaultType = DisplayingType.SELECTING_PAYMENT_OPTIONS;
                    setDisplayingType(defaultType);
                    showMainView(viewToShow);
                    topContainer.animate().alpha(1).setDuration(DEFAULT_ANIMATION_DURATION).start();
                    View mainView = mainContainer.getChildAt(0);
                    if (mainView != null && mainView.getAlpha() < 1) {
                        mainView.animate().alpha(1).setDuration(DEFAULT_ANIMATION_DURATION).start();
                    }

                    // The additional group is reset and faded in only when the setting enables it.
                    // Otherwise it keeps whatever visibility it had.
                    if (AppSettings.getInstance().isAdditionalGroupEnabled()) {
                        AnimatedProperty.resetView(bottomView.getAdditionalGroup());
                        bottomView.getAdditionalGroup().setVisibility(View.VISIBLE);
                        bottomView.getAdditionalGroup().animate().alpha(1).setDuration(DEFAULT_ANIMATION_DURATION).start();
                    }
                    if (bottomView.getAlpha() < 1) {
                        bottomView.animate().alpha(1).setDuration(DEFAULT_ANIMATION_DURATION).start();
                    }

                } else {
                    topContainer.animate().alpha(1).setDuration(DEFAULT_ANIMATION_DURATION).start();
                    View mainView = mainContainer.getChildAt(0);
                    if (mainView != null && mainView.getAlpha() < 1) {
                        mainView.animate().alpha(1).setDuration(DEFAULT_ANIMATION_DURATION).start();
                    }
                    if (bottomView.getAlpha() < 1) {
                        bottomView.animate().alpha(1).setDuration(DEFAULT_ANIMATION_DURATION).start();
                    }
                    View crewView = crewTypesContainer.getChildAt(0);
                    // The crew view fades in only in SELECTING_CREW, and only when it is visible
                    // and partly transparent.
                    if (displayingType == DisplayingType.SELECTING_CREW && crewView != null && crewView.getVisibility() == View.VISIBLE && crewView.getAlpha() < 1) {
                        crewView.animate().alpha(1).setDuration(DEFAULT_ANIMATION_DURATION).start();
                    }
                }
            }
        }

        canDispatchTouch = false;
    }

    public void onSpecialTransportSelected() {
        // Does nothing when the provider is disabled or that screen is already shown, which avoids
        // a repeated layout pass.
        if (SpecialTransportManager.getInstance().isEnabled()) {
            if (displayingType != DisplayingType.SELECTING_AVAILABLE_SPECIAL_TRANSPORT) {
                setDisplayingType(DisplayingType.SELECTING_AVAILABLE_SPECIAL_TRANSPORT);
                updateLayout();
            }
        }
    }

    @Override
    public void onDisplayStateChanged(MenuScreen displayEvent) {
        // Animation is switched on before the switch. Some cases switch it off again, so the last
        // call before updateLayout is the one that takes effect.
        setNeedToUseAnimation(true);
        switch (displayEvent) {
            case NOTHING_SELECTED: {
                // Delegates to onMenuCloseRequested, which resets the menu state, lays out again and
                // reports the addresses as hidden.
                onMenuCloseRequested();
                break;
            }
            case SELECTING_PAYMENT_OPTIONS: {
                setDisplayingType(DisplayingType.SELECTING_PAYMENT_OPTIONS);
                updateLayout();
                // Tab index 1 goes with payment options. Requirements pass 0 and pre-order time
                // passes 2.
                crewTypesInfoView.setSelectedTab(1);
                sendPaymentOpenEvent();
                break;
            }
            case SELECTING_REQUIREMENTS: {
                // The menu registers itself and starts the pager before the layout pass that shows
                // the requirements.
                registerMenuListener(this);
                setDisplayingType(DisplayingType.SELECTING_REQUIREMENTS);
                optionsPagerView.onStart();
                updateLayout();
                crewTypesInfoView.setSelectedTab(0);
                break;
            }
            case SELECTING_CREW_TYPE: {
                setDisplayingType(DisplayingType.SELECTING_CREW_TYPE);
                updateLayout();
                break;
            }
            case SELECTING_SPECIAL_TRANSPORT_REQUEST: {
                setDisplayingType(DisplayingType.SELECTING_SPECIAL_TRANSPORT_OPTIONS);
                // no animation when coming back from one of the special transport sub-screens
                if (previousDisplayingType == DisplayingType.SELECTING_SPECIAL_TRANSPORT_WORK_TYPE ||
                        previousDisplayingType == DisplayingType.SELECTING_SPECIAL_TRANSPORT_WORK_TIME ||
                        previousDisplayingType == DisplayingType.SELECTING_SPECIAL_TRANSPORT_ADDING_COMMENT) {
                    setNeedToUseAnimation(false);
                } else {
                    setNeedToUseAnimation(true);
                }
                updateLayout();
                break;
            }
            case SELECTING_SPECIAL_TRANSPORT_ADDING_COMMENT: {
                setDisplayingType(DisplayingType.SELECTING_SPECIAL_TRANSPORT_ADDING_COMMENT);
                // The comment, work type and attribute sub-screens switch without animation. Work
                // time and the available and adding screens animate.
                setNeedToUseAnimation(false);
                updateLayout();
                break;
            }
            case SELECTING_AVAILABLE_SPECIAL_TRANSPORT: {
                setDisplayingType(DisplayingType.SELECTING_AVAILABLE_SPECIAL_TRANSPORT);
                setNeedToUseAnimation(true);
                updateLayout();
                break;
            }

            case ADDING_SPECIAL_TRANSPORT: {
                setDisplayingType(DisplayingType.ADDING_SPECIAL_TRANSPORT);
                setNeedToUseAnimation(true);
                updateLayout();
                break;
            }

            case SELECTING_WORK_TYPE: {
                setDisplayingType(DisplayingType.SELECTING_SPECIAL_TRANSPORT_WORK_TYPE);
                setNeedToUseAnimation(false);
                updateLayout();
                break;
            }

            case SELECTING_WORK_ATTRS: {
                setDisplayingType(DisplayingType.SELECTING_SPECIAL_TRANSPORT_ATTRS);
                setNeedToUseAnimation(false);
                updateLayout();
                break;
            }

            case SELECTING_WORK_TIME: {
                setDisplayingType(DisplayingType.SELECTING_SPECIAL_TRANSPORT_WORK_TIME);
                setNeedToUseAnimation(true);
                updateLayout();
                break;
            }
            case SELECTING_PRE_ORDER_TIME: {
                setDisplayingType(DisplayingType.SELECTING_PRE_ORDER_TIME);
                optionsPagerView.onStop();
                if (AppSettings.getInstance().isTabbedMenuEnabled() && optionsPagerView != null) {
                    optionsPagerView.setSelectedPage(optionsPagerView.getPagerAdapter().preOrderPageIndex);
                } else if (AppSettings.getInstance().isPagedMenuEnabled() && optionsPagerView != null) {
                    optionsPagerView.setSelectedPage(optionsPagerView.getPagerAdapter().requirementsPageIndex);
                }
                if (optionsPagerView != null) {
                    optionsPagerView.setSelectedPage(1);
                }
                updateLayout();
                crewTypesInfoView.setSelectedTab(2);
                break;
            }
            case PARTNER: {
                setDisplayingType(DisplayingType.PARTNER);
                updateLayout();
                break;
            }
            case FRAME_PARTNER: {
                setDisplayingType(DisplayingType.FRAME_PARTNER);
                updateLayout();
                break;
            }
            case BECOME_DRIVER: {
                setDisplayingType(DisplayingType.BECOME_DRIVER);
                updateLayout();
                break;
            }
            // Both events open the payment options screen. showCodeInput is the path that sets
            // CODE_INPUT itself.
            case CODE_INPUT:
            case BONUS_SELECT: {
                setDisplayingType(DisplayingType.SELECTING_PAYMENT_OPTIONS);
                updateLayout();
                break;
            }
            case ADDING_PHONE: {
                setDisplayingType(DisplayingType.ADDING_PHONE);
                updateLayout();
                break;
            }
            case BUS_SELECTED: {
                setDisplayingType(DisplayingType.BUS_SELECTED);
                updateLayout();
                break;
            }
            case OFFER: {
                setDisplayingType(DisplayingType.OFFER);
                updateLayout();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void showCodeInput() {
        setDisplayingType(DisplayingType.CODE_INPUT);
        updateLayout();
    }

    @Override
    public void onPreScreenDismissed() {
        if (orderListener != null) {
            orderListener.onPreScreenDismissed();
        }
    }

    @Override
    public void onRequirementsDismissed() {
        refreshCrewTypeState();
    }

    /**
     * Sums full heights from AnimatedProperty rather than the measured heights used by
     * getChildViewsHeight. A missing view adds 0.
     */
    public int getMenuHeight() {
        int height = 0;
        if (addressesView != null) {
            height += AnimatedProperty.getFullHeight(addressesView);
        }
        if (bottomView != null) {
            height += AnimatedProperty.getFullHeight(bottomView);
        }
        if (crewTypesView != null) {
            height += AnimatedProperty.getFullHeight(crewTypesView);
        }
        if (bottomContainer != null) {
            height += AnimatedProperty.getFullHeight(bottomContainer);
        }
        return height;
    }

    public ExpandableDetailView getTabsAndButtonView() {
        return bottomView;
    }

    @Override
    public void refreshTabsAndButton() {
        if (crewTypesInfoView != null) {
            crewTypesInfoView.refresh();
        }
        if (bottomView != null) {
            bottomView.refresh();
        }
    }

    @Override
    public void onMenuCloseRequested() {
        resetDisplayingType();
        updateLayout();
        if (listener != null) {
            listener.onAddressesHidden();
        }
    }

    @Override
    public void onArrivalsChanged() {
        setNeedToUseAnimation(true);
        if (comboAddressesView != null) {
            comboAddressesView.setDisplayType(MenuComboAddressesView.DisplayType.ARRIVAL);
        }

        setDisplayingType(DisplayingType.SELECTING_ARRIVAL_FROM_SUGGESTED);
        updateLayout();
        if (listener != null) {
            listener.onArrivalSuggestionsShown();
        }
    }

    @Override
    public void onBottomTabChanged() {
        // The bottom view is detached on a tab change, unless the previous state was BUS_SELECTED
        // or SELECTING_CREW_TYPE.
        if (listener != null && previousDisplayingType != DisplayingType.BUS_SELECTED && previousDisplayingType != DisplayingType.SELECTING_CREW_TYPE) {
            listener.detachBottomView(bottomView);
        }
    }

    @Override
    public void onDismissed() {
        if (listener != null) {
            listener.onCancel();
        }
    }

    public void setTabsExpanded(boolean expanded) {
        if (bottomView != null) {
            bottomView.setExpanded(expanded);
        }
    }

    @Override
    public void onClose() {
        if (listener != null) {
            listener.onClose();
        }
    }

    @Override
    public void showPhoneInput() {
        setDisplayingType(DisplayingType.ADDING_PHONE);
        updateLayout();
    }

    @Override
    public void onOrderAccepted(Order order) {
        // Acts only when both the order and the listener are present; otherwise nothing changes.
        // The settings are reset, marked changed and given the new current order before the menu
        // returns to NOTHING_SELECTED. Dismissal is reported last.
        if (order != null) {
            if (listener != null) {
                AppSettings.getInstance().resetOrder();
                AppSettings.getInstance().setOrderChanged(true);
                AppSettings.getInstance().getOrderManager().setCurrentOrder(order);
                onDisplayStateChanged(MenuScreen.NOTHING_SELECTED);
                listener.onDismiss();
            }
        }
    }

    @Override
    public boolean isAddingEntrance() {
        return displayingType == DisplayingType.ADDING_ENTRANCE;
    }

    @Override
    public void dismiss() {
        if (listener != null) {
            listener.dismiss();
        }
    }

    @Override
    public void openPaymentOptions() {
        onDisplayStateChanged(MenuScreen.SELECTING_PAYMENT_OPTIONS);
    }

    @Override
    public void refreshCrewTab() {
        if (AppSettings.getInstance().isTabbedMenuEnabled()) {
            if (optionsPagerView != null) {
                optionsPagerView.markAdapterStale();
            }
            if (crewTypesInfoView != null) {
                crewTypesInfoView.refresh();
            }
        }
    }

    @Override
    public void openFavorites() {
        FavoriteActivity.start(getContext());
    }

    /**
     * Same toggle as payment options, but for the requirements page.
     */
    @Override
    public void toggleRequirements() {
        if (AppSettings.getInstance().isTabbedMenuEnabled()) {
            if (optionsPagerView != null) {
                if (displayingType != DisplayingType.SELECTING_REQUIREMENTS) {
                    optionsPagerView.setSelectedPage(optionsPagerView.getPagerAdapter().requirementsPageIndex);
                    setTabsAndButtonDisplayingType(DisplayingType.SELECTING_REQUIREMENTS);
                    setDisplayingType(DisplayingType.SELECTING_REQUIREMENTS);
                } else {
                    setTabsAndButtonDisplayingType(DisplayingType.NOTHING_SELECTED);
                    setDisplayingType(DisplayingType.NOTHING_SELECTED);
                    updateLayout();
                }
            }
        }
    }

    @Override
    public void unlockPagerScroll() {
        optionsPagerView.setScrollable(true);
    }

    public void resetBonusView() {
        if (bonusView2 != null) {
            bonusView2.reset();
        }
    }

    @Override
    public void hideSpinner() {
        if (listener != null) {
            listener.hideSpinner();
            // The event is logged only when a listener exists, alongside hiding the spinner.
            Presenter.getInstance().logEvent("on_family_open", new Bundle());
        }
    }

    @Override
    public void onReturnToTrack() {
        // The flag is kept here and also passed to the combo addresses view.
        returnToTrack = true;
        comboAddressesView.setReturnToTrack(true);
    }

    public void hideTabsAndButton() {
        bottomView.hide();
    }

    @Override
    public void onDragStarted() {
        // Arms a single restore pass for this drag and sends the order comment at the start of
        // every drag.
        animationEnabled = true;
        sendOrderComment();
        // The combo view switches to departure when the drag starts from the bottom, main or no
        // position.
        if (dragAnimator.getPosition() == BaseDragAnimator.Position.BOTTOM_POSITION || dragAnimator.getPosition() == BaseDragAnimator.Position.MAIN_POSITION || dragAnimator.getPosition() == BaseDragAnimator.Position.NONE) {
            comboAddressesView.setDisplayType(MenuComboAddressesView.DisplayType.DEPARTURE);
        }
    }

    @Override
    public void onMenuDismissed() {
        if (listener != null) {
            listener.clearOrder();
        }
    }
}
