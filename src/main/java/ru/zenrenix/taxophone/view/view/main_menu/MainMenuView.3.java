package ru.zenrenix.taxophone.view.view.main_menu;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.core.content.ContextCompat;

import crew_types.CrewTypesManager;

import destination.DestinationManager;

import java.util.List;
import java.util.concurrent.TimeUnit;

import logging.ErrorLogger;

import menu_types.Address;
import menu_types.AddressDisplayingType;
import menu_types.AddressInput;
import menu_types.BottomDisplayingType;
import menu_types.DisplayingType;

import options.MenuOption;

import panels.AddressesAndOrdersView;
import panels.CancelView;
import panels.CarPanelView;
import panels.CrewTypeInfoView;
import panels.InvoiceView;
import panels.OptionsView;
import panels.StatusPanelView;

import presenter.Presenter;

import requirements.RequirementsRepository;

import ru.zenrenix.taxophone.R;
import ru.zenrenix.taxophone.provider.crew_types_provider.models.CrewType;
import ru.zenrenix.taxophone.provider.requirements_provider.models.Requirement;
import ru.zenrenix.taxophone.utils.animation_utils.AnimationUtils;
import ru.zenrenix.taxophone.utils.animation_utils.BaseDragAnimator;
import ru.zenrenix.taxophone.utils.animation_utils.MainMenuDragAnimator;
import ru.zenrenix.taxophone.utils.animation_utils.PropertyAnimator;
import ru.zenrenix.taxophone.view.view.base.BaseFormView;
import ru.zenrenix.taxophone.view.view.base.ContainerView;
import ru.zenrenix.taxophone.view.view.base.InterceptableFrameLayout;
import ru.zenrenix.taxophone.view.view.base.TouchDirectionView;

import settings.AppSettings;

// Main menu screen: its panels, the drag animation between them and the handling of menu actions.
public class MainMenuView extends BaseFormView implements
        AddressesView.AddressesListener,
        ExpandableDetailView.ExpandableDetailListener,
        OrdersView.OrdersListener,
        MenuInfoPanelView.InfoPanelListener,
        AddressSearchView.AddressSearchListener,
        CarPanelView.CarPanelListener,
        AddressesAndOrdersView.AddressesAndOrdersListener,
        OptionsView.OptionsListener,
        ContainerView.ContainerListener,
        MenuPagerView.PageListener,
        MenuSelectRequirementsListView.RequirementsListListener,
        MenuSelectPreOrderView.PreOrderListener,
        CrewTypesInfoView.CrewTypesListener,
        BonusMenuView.BonusMenuListener,
        MenuCommentView.CommentListener,
        MenuTrackListView.TrackListListener,
        PhoneToDialView.PhoneToDialListener,
        MenuInvoiceView.InvoiceListener,
        BottomMenuView.BottomMenuListener,
        CrewTypeInfoView.CrewTypeInfoListener,
        CancelView.CancelListener,
        BonusView.BonusListener,
        MenuBonusView.BonusListener,
        PaymentView.PaymentListener,
        MenuCallback,
        MenuPreScreenView.PreScreenListener,
        MenuComboAddressesView.ComboAddressesListener,
        PaymentOptionsView.PaymentOptionsListener,
        CommentInputView.CommentInputListener,
        AuctionPriceView.ValueListener {

    /**
     * Largest distance, in the units of the touch coordinates, at which a touch still counts as
     * near its down point. The check is strict on both axes.
     */
    private static final int ANIMATION_MAX_OFFSET = 30;

    /**
     * Held in preScreenHeight until setPreScreenHeight stores the first reported height.
     */
    private static final int DEFAULT_PRE_SCREEN_HEIGHT = -1;

    private StatusPanelView statusPanelView;
    /**
     * The three background flags move together. Each background setter sets its own flag and
     * clears the other two, so at most one is true.
     */
    private boolean hasTransparentBackground;
    private CancelView cancelView;
    private CrewTypeInfoView crewTypeInfoView;
    private CrewGroupDetailInfoPagerView crewGroupPager;
    private MenuPagerView optionsPagerView;
    private CrewTypesInfoView crewTypesInfoView;
    private BonusMenuView bonusMenuView;
    private PhoneToDialView phoneView;
    private MenuTrackListView trackListView;
    private MenuPreScreenView preScreenView;
    private MenuComboAddressesView comboAddressesView;
    private PaymentOptionsView paymentOptionsView;
    private SwipeDirectionDetector swipeDetector;
    private MainMenuDragAnimator dragAnimator;
    private MainMenuListener listener;
    private DisplayingType displayingType;
    /**
     * A type waiting to be restored. restoreDisplayingType applies it once and then clears it to
     * null.
     */
    private DisplayingType pendingDisplayingType;
    private DisplayingType previousDisplayingType;
    private ViewGroup topContainer;
    private InterceptableFrameLayout mainContainer;
    /**
     * Read by updateExpandedState to pick between the EXPANDED and MAIN_SCREEN animator states.
     */
    private boolean shouldExpand;
    private ViewGroup additionalContainer;
    private ViewGroup crewTypesContainer;
    /**
     * The last direction reported by swipeDetector. It stays null until the first callback.
     */
    private SwipeDirectionDetector.Direction swipeDirection;
    private AddressesView addressesView;
    private ExpandableDetailView bottomView;
    private BonusView bonusView2;
    private OrdersView ordersView;
    private BottomMenuView bottomMenuView;
    private CarPanelView carPanel;
    /**
     * Stays -1 until a down point is recorded. isTouchNearStart returns false while either
     * coordinate is -1.
     */
    private float touchStartY;
    private float touchStartX;
    private boolean hasWhiteBackground;
    /**
     * unblockInputWithDelay adds each delayed unblock to this field.
     */
    private final u8.a_2 disposables = new u8.a_2();
    private int preScreenHeight = DEFAULT_PRE_SCREEN_HEIGHT;
    private boolean animateChanges = true;
    private boolean isInputUnblocked = true;
    /**
     * When false, shouldCollapseOnDown can pass without its isBottomChildNeeded argument.
     */
    private boolean isMinHeightReached = false;
    /**
     * Starts true, so setBackgroundToCrewGroup does nothing until one of the other two backgrounds
     * has been set.
     */
    private boolean hasCrewGroupBackground = true;

    /**
     * Callbacks to the host. Every call shown in this class first checks listener for null, so the
     * menu works with no listener set.
     */
    public interface MainMenuListener {
        void onBack();

        void showCrewTypeMenu();

        void onExpandedChanged(boolean expanded);

        void showPaymentOptionsMenu();

        void animateExpand(View target, View container, View orderPanel,
                           View[] views, int withDelay, int pagerHeight, PropertyAnimator.AnimationEndListener listener);

        void hideBottom();

        void animateCollapse(View target, View container, View orderPanel,
                             View[] views, int withDelay, PropertyAnimator.AnimationEndListener listener);

        boolean isMenuBlocked();

        void onAddressSelected(Address address, String fullAddressString);

        void setMainScreenState(boolean mainScreen);

        void dismissDialog();

        void showDepartureDialog();

        void showDestinationDialog();

        void clearOrder();

        void showNotCreatedOrderDialog();

        void showTopDivider();

        void hideOrderPanel();

        void onMenuHeightChanged(int totalHeight);

        void onFooterValueChanged(double value);

        void onMapSearchOpened();

        void onCommentChanged(String comment);

        void collapseMenu();

        void expandMenu();

        void unblockMenu();

        void dismiss();

        void attachBottomView(ExpandableDetailView view);

        void onClearAddressSearch();

        void trackFareInfoShown();

        void onPreOrderClicked();

        void clearForm();

        void onQuitSelectingArrival();

        void onQuitSelectingDeparture();

        void onDisplayingTypeChanged(DisplayingType type);

        void onAddressInputChanged(AddressInput addressInput);

        void onAddressesShown();

        void hideBottomSheet();

        void showBottomSheet();

        void hideSearch();

        void detachBottomView(ExpandableDetailView view);
    }

    private void createCrewTypesView() {
        crewTypesInfoView = new CrewTypesInfoView(getContext());
        crewTypesInfoView.setListener(this);
    }

    /**
     * The height is stored before updateHeightValue runs, so the recalculation sees the new value.
     */
    private void setPreScreenHeight(int height) {
        this.preScreenHeight = height;
        updateHeightValue();
    }

    // Unblocks input one second later
    private void unblockInputWithDelay() {
        // The delay is 1000 ms. A failure goes to ErrorLogger instead of unblockInput.
        u8.b_2 disposable = r8.b_2.E(1000L, TimeUnit.MILLISECONDS)
                .D(q9.a_2.b())
                .u(t8.a_2.a())
                .B(this::unblockInput, ErrorLogger.getInstance()::logError);

        disposables.b(disposable);
    }

    private void createDragAnimator() {
        dragAnimator = new MainMenuDragAnimator(this);
    }

    /**
     * The listener calls are skipped when no listener is set. The Presenter calls always run, and
     * the event carries an empty Bundle.
     */
    private void showMainMenu() {
        comboAddressesView.setFocusable(false);

        dragAnimator.setPosition(BaseDragAnimator.Position.BOTTOM_POSITION);

        selectSavedAddressType();

        topContainer.setVisibility(View.GONE);

        if (listener != null) {
            listener.hideOrderPanel();
            listener.resetSelection();
        }

        Presenter.getInstance().closeSearch();
        Presenter.getInstance().onEvent("on_map_search_tab_select", new Bundle());
    }

    /**
     * The listeners are attached and scrolling is turned off before the final refreshView. Pages
     * here are chosen through setSelectedPage, as onPreOrderModeToggled does.
     */
    private void createRequirementsMenu() {
        optionsPagerView = new MenuPagerView(getContext());
        updateWorkMode();
        optionsPagerView.setListener(this);
        optionsPagerView.setPaymentOptionsListener(this);
        optionsPagerView.setRequirementsListListener(this);
        optionsPagerView.setRequirementsPreOrderListener(this);
        optionsPagerView.setRequirementsListener(this);
        optionsPagerView.setPreOrderListener(this);
        optionsPagerView.setScrollable(false);
        optionsPagerView.refreshView();
    }

    /**
     * Same as the start of showMainMenu, but without changing tabs, containers or the listener.
     */
    private void showContainerAtBottom() {
        comboAddressesView.setFocusable(false);
        dragAnimator.setPosition(BaseDragAnimator.Position.BOTTOM_POSITION);
        dragAnimator.attachTo(mainContainer);
    }

    /**
     * Each child may not exist yet, so each one is null-checked. Some are refreshed only in a
     * matching state. trackListView needs to be shown, preScreenView needs PRE_SCREEN, and
     * bottomMenuView needs crew types enabled.
     */
    private void notifyChildViewsShown() {
        if (addressesView != null) addressesView.refreshView();
        if (bottomView != null) bottomView.refreshView();
        if (ordersView != null) ordersView.refreshView();
        if (optionsPagerView != null) optionsPagerView.refreshView();
        if (crewTypesInfoView != null) crewTypesInfoView.refreshView();
        if (trackListView != null && trackListView.isShown()) {
            trackListView.refreshView();
        }

        if (comboAddressesView != null) {
            comboAddressesView.refreshView();
            // After a refresh the combo addresses are always left non-editable.
            comboAddressesView.setEditable(false);
        }

        if (preScreenView != null && displayingType == DisplayingType.PRE_SCREEN) {
            preScreenView.refreshView();
        }
        if (paymentOptionsView != null) {
            paymentOptionsView.refresh();
        }

        if (bottomMenuView != null && AppSettings.getInstance().isCrewTypesEnabled()) {
            bottomMenuView.refreshView();
        }
    }

    /**
     * The anonymous subclass only records the direction. shouldCollapseOnDown and
     * isDetectedDirectionSet read it later.
     */
    private void createTouchDirectionView() {
        swipeDetector = new SwipeDirectionDetector(getContext()) {
            @Override
            public void onDirectionChanged(SwipeDirectionDetector.Direction direction) {
                swipeDirection = direction;
            }
        };
    }

    /**
     * Called a second time, this applies null, because the pending type is cleared below. The
     * PRE_SCREEN check reads displayingType after setDisplayingType has run.
     */
    private void restoreDisplayingType() {
        setDisplayingType(pendingDisplayingType);
        comboAddressesView.setFocusable(false);
        dragAnimator.setPosition(BaseDragAnimator.Position.MAIN_POSITION);
        dragAnimator.attachTo(mainContainer);
        pendingDisplayingType = null;

        if (displayingType == DisplayingType.PRE_SCREEN) {
            dragAnimator.setState(BaseDragAnimator.State.PRE_SCREEN);
        }
    }

    /**
     * The listener removes itself on its first layout pass, so the host gets exactly one
     * onMenuHeightChanged per call.
     */
    private void addLayoutListener() {
        ViewTreeObserver vto = getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (listener != null) {
                    listener.onMenuHeightChanged(getMenuHeight());
                }
            }
        });
    }

    private void hideFooter() {
        bottomView.hideFooterButtons();
    }

    private void unblockInput() throws Exception {
        isInputUnblocked = true;
    }

    /**
     * Collapse needs all three of these: a DOWN direction, a container taller than the collapsed
     * offset, and either a needed bottom child or no bottom drag. With an offset of 200, a height
     * of 201 passes and a height of 200 does not.
     */
    private boolean shouldCollapseOnDown(boolean isBottomChildNeeded) {
        int collapsedOffset = dragAnimator.getCollapsedOffset();
        ViewGroup.LayoutParams params = mainContainer.getLayoutParams();
        return (isBottomChildNeeded || !isMinHeightReached)
                && swipeDirection == SwipeDirectionDetector.Direction.DOWN
                && params.height > collapsedOffset;
    }

    /**
     * The flag check skips reloading a background that is already applied.
     */
    private void setBackgroundToCrewGroup() {
        if (!hasCrewGroupBackground) {
            hasCrewGroupBackground = true;
            hasTransparentBackground = false;
            hasWhiteBackground = false;
            mainContainer.setBackgroundResource(R.drawable.crew_group_detail_info_background);
        }
    }

    /**
     * A null current crew type counts as not special. Destination is used only when settings allow
     * it, DestinationManager is not blocked and the transport is not special.
     */
    private void updatePreScreenDisplayType() {
        CrewType crewType = CrewManager.getInstance().getSelectedCrewType();
        boolean isSpecialTransport = crewType != null && crewType.isSpecial();

        if (AppSettings.getInstance().canUseDestination() && !DestinationManager.getInstance().isBlocked() && !isSpecialTransport) {
            preScreenView.setDisplayType(MenuPreScreenView.DisplayType.CAN_USE_DESTINATION);
        } else {
            preScreenView.setDisplayType(MenuPreScreenView.DisplayType.NOT_USE_DESTINATION);
        }
    }

    // True when the touch lies near the point where it went down (-1 means no such point)
    private boolean isTouchNearStart(float x, float y) {
        boolean isNear = false;
        if (touchStartY != -1 && touchStartX != -1) {
            float offsetY = Math.abs(touchStartY - y);
            float offsetX = Math.abs(touchStartX - x);
            // Example: a down point of (100, 100) and a touch at (129, 70) give offsets of 29 and
            // 30. The touch is not near, because 30 is not less than 30.
            if (offsetY < ANIMATION_MAX_OFFSET &&
                    offsetX < ANIMATION_MAX_OFFSET) {
                isNear = true;
            }
        }

        return isNear;
    }

    private void setTransparentBackground() {
        if (!hasTransparentBackground) {
            hasTransparentBackground = true;
            hasCrewGroupBackground = false;
            hasWhiteBackground = false;
            mainContainer.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.transparent));
        }
    }

    /**
     * The computed height is written into the existing layout params and then reapplied, so a
     * layout pass picks it up.
     */
    private void setMainContainerTargetHeight(boolean viewOnTop) {
        int height = calculateDraggableOffset(viewOnTop);
        ViewGroup.LayoutParams params = mainContainer.getLayoutParams();
        params.height = height;
        mainContainer.setLayoutParams(params);
        mainContainer.requestLayout();
    }

    /**
     * Null and every other type leave addressesView unchanged. NOTHING_SELECTED is treated as
     * selecting the departure.
     */
    private void setSelectedAddressType(DisplayingType type) {
        if (type != null) {
            switch (type) {
                case SELECTING_DEPARTURE_FROM_SUGGESTED:
                case SELECTING_DEPARTURE_ADDRESS:
                case NOTHING_SELECTED:
                    addressesView.setDisplayingType(SelectionState.SELECTING_DEPARTURE_ADDRESS);
                    break;

                case SELECTING_ARRIVAL_FROM_SUGGESTED:
                case SELECTING_ARRIVAL_ADDRESS:
                    addressesView.setDisplayingType(SelectionState.SELECTING_ARRIVAL_ADDRESS);
                    break;
            }
        }
    }

    /**
     * Not every mapping keeps its name. SELECTING_SPECIAL_TRANSPORT_OPTIONS maps to
     * SELECTING_SPECIAL_TRANSPORT_REQUEST, and the WORK_TYPE, ATTRS and WORK_TIME types drop their
     * SPECIAL_TRANSPORT prefix. Unlisted types such as PRE_SCREEN or OFFER fall to
     * NOTHING_SELECTED, and null changes nothing.
     */
    private void setTabsAndButtonDisplayingType(DisplayingType type) {
        if (type != null) {
            switch (type) {
                case SELECTING_REQUIREMENTS:
                    bottomView.setDisplayingType(MenuScreen.SELECTING_REQUIREMENTS);
                    break;

                case SELECTING_CREW_TYPE:
                    bottomView.setDisplayingType(MenuScreen.SELECTING_CREW_TYPE);
                    break;

                case SELECTING_PAYMENT_OPTIONS:
                    bottomView.setDisplayingType(MenuScreen.SELECTING_PAYMENT_OPTIONS);
                    break;

                case SELECTING_SPECIAL_TRANSPORT_ADDING_COMMENT:
                    bottomView.setDisplayingType(MenuScreen.SELECTING_SPECIAL_TRANSPORT_ADDING_COMMENT);
                    break;

                case SELECTING_SPECIAL_TRANSPORT_OPTIONS:
                    bottomView.setDisplayingType(MenuScreen.SELECTING_SPECIAL_TRANSPORT_REQUEST);
                    break;

                case SELECTING_AVAILABLE_SPECIAL_TRANSPORT:
                    bottomView.setDisplayingType(MenuScreen.SELECTING_AVAILABLE_SPECIAL_TRANSPORT);
                    break;

                case ADDING_SPECIAL_TRANSPORT:
                    bottomView.setDisplayingType(MenuScreen.ADDING_SPECIAL_TRANSPORT);
                    break;

                case SELECTING_SPECIAL_TRANSPORT_WORK_TYPE:
                    bottomView.setDisplayingType(MenuScreen.SELECTING_WORK_TYPE);
                    break;

                case SELECTING_SPECIAL_TRANSPORT_ATTRS:
                    bottomView.setDisplayingType(MenuScreen.SELECTING_WORK_ATTRS);
                    break;

                case SELECTING_SPECIAL_TRANSPORT_WORK_TIME:
                    bottomView.setDisplayingType(MenuScreen.SELECTING_WORK_TIME);
                    break;

                case SELECTING_PRE_ORDER_TIME:
                    bottomView.setDisplayingType(MenuScreen.SELECTING_PRE_ORDER_TIME);
                    break;

                case PARTNER:
                    bottomView.setDisplayingType(MenuScreen.PARTNER);
                    break;

                case ADDING_COMMENT:
                    bottomView.setDisplayingType(MenuScreen.ADDING_COMMENT);
                    break;

                case ADDING_PHONE:
                    bottomView.setDisplayingType(MenuScreen.ADDING_PHONE);
                    break;

                case CODE_INPUT:
                    bottomView.setDisplayingType(MenuScreen.CODE_INPUT);
                    break;

                case ADDING_ENTRANCE:
                    bottomView.setDisplayingType(MenuScreen.ADDING_ENTRANCE);
                    break;

                case EDITING_ALL_ADDRESS:
                    bottomView.setDisplayingType(MenuScreen.EDITING_ALL_ADDRESS);
                    break;

                case SELECTING_CREW:
                    bottomView.setDisplayingType(MenuScreen.SELECTING_CREW);
                    break;

                case BONUS_SELECT:
                    bottomView.setDisplayingType(MenuScreen.BONUS_SELECT);
                    break;

                case BUS_SELECTED:
                    bottomView.setDisplayingType(MenuScreen.BUS_SELECTED);
                    break;

                case INVOICE_AMOUNT:
                    bottomView.setDisplayingType(MenuScreen.INVOICE_AMOUNT);
                    break;

                case AUCTION:
                    bottomView.setDisplayingType(MenuScreen.AUCTION);
                    break;

                default:
                    bottomView.setDisplayingType(MenuScreen.NOTHING_SELECTED);
            }
        }
    }

    private void setWhiteBackground() {
        if (!hasWhiteBackground) {

            hasWhiteBackground = true;
            hasCrewGroupBackground = false;
            hasTransparentBackground = false;

            mainContainer.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        }
    }

    /**
     * A null direction, before any callback, is treated the same as NOT_DETECTED.
     */
    private boolean isDetectedDirectionSet() {
        return swipeDirection != null && swipeDirection != SwipeDirectionDetector.Direction.NOT_DETECTED;
    }

    /**
     * Here && binds tighter than ||, so a null or empty requirements list counts as none. The
     * result is then true only when one of the two settings flags is set.
     */
    private boolean hasSelectedRequirementsOrOptions() {
        CrewType crewType = CrewManager.getInstance().getSelectedCrewType();

        boolean hasOptions = AppSettings.getInstance().hasRequirements();
        boolean hasPaymentOptions = AppSettings.getInstance().hasPaymentOptions();
        List<Requirement> requirements = RequirementsManager.getInstance().getRequirements(crewType);

        return hasOptions || hasPaymentOptions || requirements != null && !requirements.isEmpty();
    }

    /**
     * This method has side effects. The three address types call closeAddressesEdit while the
     * listener is created. SELECTING_ARRIVAL_ADDRESS breaks out of the switch and returns null
     * after closing. The crew-type choice is fixed by the settings at creation time, not at click
     * time.
     */
    private View.OnClickListener createClickListener(DisplayingType type) {
        if (type != null) {
            CrewManager crewTypesManager = CrewManager.getInstance();
            AppSettings appSettings = AppSettings.getInstance();

            switch (type) {
                case EDITING_ALL_ADDRESS:
                    closeAddressesEdit();
                    return this::onTrackListClick;

                case SELECTING_DEPARTURE_ADDRESS: {
                    closeAddressesEdit();
                    return this::onTrackListCollapse;
                }

                case SELECTING_ARRIVAL_ADDRESS:
                    closeAddressesEdit();
                    break;

                case SELECTING_DEPARTURE_FROM_SUGGESTED:
                case SELECTING_ARRIVAL_FROM_SUGGESTED: {
                    return this::onComboAddressesClick;
                }

                case SELECTING_REQUIREMENTS:
                case SELECTING_PAYMENT_OPTIONS:
                case SELECTING_PRE_ORDER_TIME: {
                    return this::onInvoiceClick;
                }

                case SELECTING_CREW_TYPE: {
                    if (appSettings.isCrewTypesEnabled() && !crewTypesManager.isDefault()) {
                        return this::onFareInfoClick;
                    } else {
                        return this::onCrewGroupClick;
                    }
                }

                case SELECTING_SPECIAL_TRANSPORT_ADDING_COMMENT:
                    return this::onCommentViewClick;
                case SELECTING_SPECIAL_TRANSPORT_OPTIONS: {
                    return this::onCommentsClick;
                }

                case SELECTING_AVAILABLE_SPECIAL_TRANSPORT: {
                    return this::onRequirementsClick;
                }

                case SELECTING_SPECIAL_TRANSPORT_WORK_TYPE:
                    return this::onBonusClick;

                case ADDING_SPECIAL_TRANSPORT:
                    return this::onIndicatorClick;

                case SELECTING_SPECIAL_TRANSPORT_ATTRS:
                    return this::onSpecialTransportAttrsClick;

                case SELECTING_SPECIAL_TRANSPORT_WORK_TIME:
                    return this::onTrackClick;

                case ADDING_COMMENT:
                case ADDING_PHONE:
                    return this::onCommentOrPhoneClick;

                case SELECTING_CREW: {
                    return this::onInfoPanelClick;
                }
                case ADDING_ENTRANCE:
                    return this::onEntranceClick;

                case CODE_INPUT:
                    return this::onCodeInputClick;

                case BONUS_SELECT:
                    return this::onBonusSelectClick;

                case PARTNER:
                case OFFER: {
                    return this::onCrewTypeInfoClick;
                }

                case INVOICE_AMOUNT: {
                    return this::onPaymentOptionsClick;
                }
                case AUCTION: {
                    return this::onTrackListClick2;
                }
                default:
                    return null;
            }
        }

        return null;
    }

    /**
     * Only these two types allow expanding. A null type returns false.
     */
    @Override
    public boolean isExpandable() {
        return displayingType == DisplayingType.NOTHING_SELECTED || displayingType == DisplayingType.PRE_SCREEN;
    }

    public boolean isAddressSelecting() {
        return displayingType == DisplayingType.SELECTING_DEPARTURE_ADDRESS
                || displayingType == DisplayingType.SELECTING_ARRIVAL_ADDRESS;
    }

    public void dismissPhoneToDial() {
        if (phoneView != null) {
            phoneView.dismiss();
        }
    }

    @Override
    public void onBackClicked() {
        if (listener != null) {
            listener.onBack();
        }
    }

    @Override
    public void setFooterEnabled(boolean enabled) {
        if (bottomView != null) {
            bottomView.setFooterButtonState(enabled);
        }
    }

    /**
     * This does nothing unless crew types are enabled and optionsPagerView exists. Each call switches
     * between the pre-order page and NOTHING_SELECTED. Entering pre-order also turns off dragging
     * of the main container.
     */
    @Override
    public void onPreOrderModeToggled() {
        if (AppSettings.getInstance().isCrewTypesEnabled() && optionsPagerView != null) {
            if (displayingType != DisplayingType.SELECTING_PRE_ORDER_TIME) {
                optionsPagerView.setSelectedPage(optionsPagerView.getPagerAdapter().preOrderPageIndex);
                setTabsAndButtonDisplayingType(DisplayingType.SELECTING_PRE_ORDER_TIME);
                setDisplayingType(DisplayingType.SELECTING_PRE_ORDER_TIME);
                setMainContainerDraggingState(false);
            } else {
                setTabsAndButtonDisplayingType(DisplayingType.NOTHING_SELECTED);
                setDisplayingType(DisplayingType.NOTHING_SELECTED);
                updateLayout();
            }
        }
    }

    /**
     * When expanding, the first child and bottomView start fully transparent, and
     * startEditingAllAddresses runs when the animation ends. When collapsing, running animations are
     * cancelled before updateLayout runs with animation turned off. Only then does the MAIN_SCREEN
     * animation start.
     */
    public void updateExpandedState() {
        MainMenuDragAnimator animator;
        PropertyAnimator.AnimationEndListener endListener;
        if (shouldExpand) {
            topContainer.setVisibility(View.VISIBLE);
            View firstChild = mainContainer.getChildAt(0);
            if (firstChild != null) {
                firstChild.setAlpha(0.0F);
            }
            bottomView.setAlpha(0.0F);
            animator = dragAnimator.setState(BaseDragAnimator.State.EXPANDED);
            endListener = this::startEditingAllAddresses;
        } else {
            topContainer.setVisibility(View.GONE);
            setDisplayingType(DisplayingType.NOTHING_SELECTED);
            AnimatedProperty.cancel(mainContainer);
            AnimatedProperty.cancel(crewTypesContainer);
            AnimatedProperty.cancel(additionalContainer);
            setNeedToUseAnimation(false);
            updateLayout();
            // The additional group is cancelled only when it is both enabled and shown.
            if (AppSettings.getInstance().isAdditionalGroupEnabled()
                    && AppSettings.getInstance().isAdditionalGroupShown()) {
                AnimatedProperty.cancel(bottomView.getAdditionalGroup());
            }
            animator = dragAnimator.setState(BaseDragAnimator.State.MAIN_SCREEN);
            endListener = this::returnToMainPosition;
        }
        animator.animateCurrentState(endListener);
    }

    /**
     * Animation is turned on before updateLayout, so this switch animates. The collapse path in
     * updateExpandedState does the opposite.
     */
    @Override
    public void onEditAllAddresses() {
        DisplayingType type = DisplayingType.EDITING_ALL_ADDRESS;
        setDisplayingType(type);
        setNeedToUseAnimation(true);
        setTabsAndButtonDisplayingType(type);
        updateLayout();
    }

    @Override
    public void expandAndShowAddresses() {
        dragAnimator.setState(BaseDragAnimator.State.EXPANDED).animateCurrentState(this::showAddressesView);
    }

    /**
     * The animator heights are updated even with no listener. The tag and the stored height change
     * only when a listener is set. The tag is set only while PRE_SCREEN is displayed.
     */
    @Override
    public void onPreScreenHeightChanged(int height) {
        dragAnimator.setCollapsedHeight(getTargetMainScreenHeight());
        dragAnimator.setExpandedHeight(getMenuExpandedHeight());
        if (listener != null) {
            if (displayingType == DisplayingType.PRE_SCREEN) {
                setViewHeightTag(height, mainContainer);
            }
            // Posted to preScreenView's queue, so the height is stored and applied after the
            // current callback returns.
            preScreenView.post(() -> setPreScreenHeight(height));
        }
    }

    /**
     * Null is ignored. Any option other than HIDDEN or DEFAULT is saved to settings before
     * onArrivalSelectingFromSuggested runs.
     */
    public void applyMenuOption(MenuOption option) {
        if (option != null) {
            if (option == MenuOption.HIDDEN) {
                hideMenu();
            } else if (option == MenuOption.DEFAULT) {
                showDefaultMenu();
            } else {
                AppSettings.getInstance().setSelectedMenuOption(option.getValue());
                onArrivalSelectingFromSuggested();
            }
        }
    }
}
