package ru.zenrenix.taxophone.view.view.main_menu;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.tabs.TabLayout;

import crewgroup.CrewGroupState;
import java.util.Queue;

import model.Address;
import model.AddressInput;
import model.DisplayingType;

import panels.AddressesAndOrdersView;
import panels.CancelView;
import panels.DepartureView;
import panels.EntranceView;
import panels.OrdersView;
import panels.SelectionView;
import panels.SuggestionsView;

import reactive.EventSubject;

import ru.zenrenix.taxophone.R;
import ru.zenrenix.taxophone.utils.animation_utils.AnimatedProperty;
import ru.zenrenix.taxophone.utils.animation_utils.BaseDragAnimator;
import ru.zenrenix.taxophone.utils.animation_utils.MainMenuDragAnimator;
import ru.zenrenix.taxophone.utils.animation_utils.PropertyAnimator;
import ru.zenrenix.taxophone.view.view.base.BaseFormView;
import ru.zenrenix.taxophone.view.view.base.BaseStateView;
import ru.zenrenix.taxophone.view.view.base.InterceptableFrameLayout;
import ru.zenrenix.taxophone.view.view.base.TouchListenerOwner;

import animation.AnimationItem;
import animation.AnimationRunner;

import sequencing.AnimationSequencer;

import permissions.PermissionState;
import config.ConfigHolder;
import presenter.Presenter;
import settings.AppSettings;

/**
 * Form view that answers the callbacks of its child views and moves those views between the main,
 * bottom and crew types containers as the displaying type changes.
 */
public class MainMenuView extends BaseFormView
        implements AddressesView.AddressesListener, ExpandableDetailView.Listener, CrewTypeSelectView.Listener, OrderListView.Listener, FilterView.Listener,
        SuggestionsView.Listener, OrdersView.Listener,
        EntranceView.Listener, TouchListenerOwner.Listener, MenuPagerView.PageListener,
        MenuSelectRequirementsListView.Listener, MenuSelectPreOrderView.Listener, CrewTypesInfoView.Listener, BonusMenuView.Listener,
        MenuCommentView.Listener, MenuTrackListView.Listener, PhoneToDialView.Listener, SelectionView.Listener, BottomMenuView.Listener,
        DepartureView.Listener, CancelView.Listener, BonusView.Listener, MenuBonusView.Listener, TimeSelectionView.Listener, MenuCallback,
        MenuPreScreenView.Listener, MenuComboAddressesView.Listener, AuctionView.Listener, PaymentOptionsView.Listener,
        AuctionPriceView.ValueListener {

    private AddressesAndOrdersView addressesAndOrdersView;
    private boolean menuBlocked;
    private CancelView cancelView;
    private boolean orderRestored;
    private MenuPagerView optionsPagerView;
    private CrewTypesInfoView crewTypesInfoView;
    private BonusMenuView bonusMenuView;
    private MenuCommentView commentView;
    private PhoneToDialView phoneView;
    private MenuTrackListView trackListView;
    private MenuPreScreenView preScreenView;
    private TabLayout tabLayout;
    private MenuComboAddressesView comboAddressesView;
    private PaymentOptionsView paymentOptionsView;
    private MainMenuDragAnimator dragAnimator;
    private CrewTypesSettings crewTypesSettings;
    private AnimationRunner animationRunner;
    private MenuAnimationFactory animationFactory;
    private RequirementsTransitions requirementsTransitions;
    /**
     * Current displaying type; the transitions below compare against previousDisplayingType.
     */
    private DisplayingType displayingType;
    private DisplayingType previousDisplayingType;
    private ViewGroup rootContainer;
    private InterceptableFrameLayout mainContainer;
    private boolean dataChanged;
    private ViewGroup additionalContainer;
    private BaseStateView.StateListener stateListener;
    private AddressesView addressesView;
    private ExpandableDetailView bottomView;
    private BonusView bonusView2;
    private CrewTypeSelectView crewTypesView;
    private boolean preScreenShown;
    private BottomMenuView bottomMenuView;
    private boolean touchStarted;
    private float touchStartX;
    private float touchStartY;
    private boolean isDraggingUp;
    private boolean isDraggingDown;
    private boolean needsRelayout;
    private final EventSubject<Integer> menuHeightSubject = EventSubject.create();
    private int selectedPosition = -1;
    private boolean firstLayout = true;
    private boolean canDrag = true;
    private boolean isHidingInProgress = false;
    private boolean isMinHeightReached = false;
    private boolean animationsAllowed = true;

    public interface MainMenuListener {

        void expandMenu();

        void collapseMenu();

        void onExpandedChanged(boolean expanded);

        void onClose();

        void animateExpand(View menuView, View orderView, View spinnerView, View[] extraViews, int height, int expand, PropertyAnimator.AnimationEndListener listener);

        void dismiss();

        void animateCollapse(View menuView, View orderView, View spinnerView, View[] extraViews, int height, PropertyAnimator.AnimationEndListener listener);

        boolean canHandleBack();

        void onAddressSelected(Address address, String field);

        void onSwitchChanged(boolean enabled);

        void onAddressesShown();

        void clearOrder();

        void onDismiss();

        void clearFilters();

        void hideSpinner();

        void clearSelection();

        void dismissDialog();

        void onMenuHeightChanged(int menuHeight);

        void onFooterValueChanged(double newValue);

        void onArrivalSuggestionsShown();

        void onCommentChanged(String text);

        void onArrivalSuggestedSelected();

        void hideOrderPanel();

        void onAddressesHidden();

        void onBack();

        void attachBottomView(ExpandableDetailView bottomView);

        void hideTopDivider();

        void hideProgress();

        void hideBottomSheet();

        void disableButtons();

        void onOrderTypeChanged();

        void onPauseRequested();

        void onDisplayingTypeChanged(DisplayingType previousDisplayingType);

        void onAddressInputChanged(AddressInput addressInput);

        void onCancel();

        void hideBottom();

        void onAuctionRequested();

        void resetSelection();

        void detachBottomView(ExpandableDetailView bottomView);
    }

    // Switches the menu between its displaying states, animated or at once.
    private class MainMenuTransitions {

        private void collapseMainMenu() {
            // Does nothing when the menu is already at the bottom position, so a repeated call
            // does not restart the animation.
            if (dragAnimator.getPosition() != BaseDragAnimator.Position.BOTTOM_POSITION) {
                setWhiteBackground();
                showDraggableContainer();
                prepareDrag(MainMenuView.this);
                // When the combo addresses view already fills the main container, no collapse
                // animation runs and showBottomMenu is not called.
                if (!isInContainer(R.id.main_view_container, comboAddressesView)) {
                    dragAnimator.setState(BaseDragAnimator.State.COLLAPSE).animateCurrentState(MainMenuTransitions.this::showBottomMenu);
                }
            }
        }

        /**
         * Looks at the previous displaying type, not the current one. It is always false unless
         * order mode and advanced mode are both enabled.
         */
        private boolean isPaymentOrRequirementsSelected() {
            if (AppSettings.getInstance().isOrderModeEnabled() && AppSettings.getInstance().isAdvancedMode()) {
                return previousDisplayingType == DisplayingType.SELECTING_PAYMENT_OPTIONS
                        || previousDisplayingType == DisplayingType.SELECTING_REQUIREMENTS
                        || previousDisplayingType == DisplayingType.SELECTING_PRE_ORDER_TIME;
            }
            return false;
        }

        private void showArrivalSuggestions() {
            setWhiteBackground();
            showDraggableContainer();
            // The position is set before the container check, so it changes even when the combo
            // view is already shown.
            dragAnimator.setPosition(BaseDragAnimator.Position.MAIN_POSITION);
            if (!isInContainer(R.id.main_view_container, comboAddressesView)) {
                if (isNeedToUseAnimation()) {
                    Queue<AnimationStep> displayingQueue = crewTypesSettings.buildQueue(DisplayingType.SELECTING_ARRIVAL_FROM_SUGGESTED,
                            MainMenuTransitions.this::hideCrewAndBottomViews,
                            MainMenuTransitions.this::showInfoContainer);
                    Queue<AnimationStep> finalQueue;
                    // Coming from NOTHING_SELECTED, the slider is reset and a fresh end queue is
                    // built; from any other type the sequencer's current queue is reused.
                    if (previousDisplayingType == DisplayingType.NOTHING_SELECTED) {
                        resetSliderAnimation();
                        finalQueue = crewTypesSettings.buildEndQueue(true, null);
                    } else {
                        finalQueue = crewTypesSettings.currentQueue();
                    }
                    animationRunner.run(displayingQueue, finalQueue, animationFactory.createComboCallback());
                } else {
                    // Without animation the view is moved at once, and the hide and info steps
                    // passed to buildQueue are not run.
                    addToContainer(R.id.main_view_container, comboAddressesView);
                }
            }
        }

        private void showAllAddresses() {
            setWhiteBackground();
            showDraggableContainer();
            prepareDrag(MainMenuView.this);
            if (!isInContainer(R.id.main_view_container, trackListView)) {
                if (isNeedToUseAnimation()) {
                    // The additional container is hidden before the queue is built.
                    AnimatedProperty.hide(additionalContainer);
                    Queue<AnimationStep> displayingQueue = crewTypesSettings.buildQueue(DisplayingType.EDITING_ALL_ADDRESS,
                            MainMenuTransitions.this::refreshBottomAndButtons,
                            MainMenuTransitions.this::showExpandedBottomView,
                            MainMenuTransitions.this::ensureBottomView);
                    Queue<AnimationStep> queue;
                    if (previousDisplayingType == DisplayingType.NOTHING_SELECTED) {
                        resetSliderAnimation();
                        queue = crewTypesSettings.buildEndQueue(true, null);
                    } else {
                        queue = crewTypesSettings.currentQueue();
                    }
                    animationRunner.run(displayingQueue, queue, animationFactory.createTrackListCallback());
                } else {
                    // Without animation the track list is not moved here; it lands in the main
                    // container only when animateHideButtons calls finishMainMove.
                    if (additionalContainer.getVisibility() != View.VISIBLE) {
                        additionalContainer.setVisibility(View.VISIBLE);
                    }
                    // The main container may be empty, so its first child can be null and is only
                    // faded when present.
                    View view = mainContainer.getChildAt(0);
                    if (view != null) {
                        view.setAlpha(0f);
                    }
                    bottomView.setAlpha(0f);
                    dragAnimator.animateHideButtons(bottomView, view, MainMenuTransitions.this::finishMainMove);
                    // The presenter is reset as soon as the hide animation starts, not when
                    // finishMainMove runs at its end.
                    Presenter.getInstance().reset();
                }
            }
        }

        private void showCrewTypes() {
            // The draggable container is hidden first, on every path, including when the crew
            // screen is already shown.
            hideDraggableContainer();
            AppSettings appSettings = AppSettings.getInstance();
            CrewGroupState crewGroupState = CrewGroupState.getInstance();
            if (!isInContainer(R.id.main_view_container, getCrewGroupDetailView())) {
                if (isNeedToUseAnimation()) {
                    // Unlike the other transitions, the slider is reset here whatever the previous
                    // type was.
                    resetSliderAnimation();
                    Queue<AnimationStep> displayingQueue = crewTypesSettings.buildQueue(DisplayingType.SELECTING_CREW_TYPE,
                            MainMenuTransitions.this::showCrewScreen,
                            MainMenuTransitions.this::hideCrewPagerIfNeeded);
                    Queue<AnimationStep> finalQueue = crewTypesSettings.buildEndQueue(true, MainMenuTransitions.this::animateCrewTypesIn);
                    animationRunner.run(displayingQueue, finalQueue, animationFactory.createCrewGroupCallback());
                } else {
                    addToContainer(R.id.main_view_container, getCrewGroupDetailView());
                    // The pager is hidden only when pre-order is on and the crew group is not
                    // shown; every other case shows it.
                    if (appSettings.isPreOrderEnabled() && !crewGroupState.isShown()) {
                        setPagerVisibility(View.GONE);
                    } else {
                        setPagerVisibility(View.VISIBLE);
                    }
                }
            } else if (crewGroupState.isShown()) {
                setPagerVisibility(View.VISIBLE);
                onDraggingStateChanged(false, false);
            }
        }

        private void refreshBottomAndButtons() {
            if (AppSettings.getInstance().isOrderModeEnabled()) {
                bottomView.resetExpanded();
            }
            bindAnimationButtons();
        }

        /**
         * Returns the menu to NOTHING_SELECTED. Animated, it takes one of three routes: busy mode,
         * pre-order without order mode, or order mode. Without animation it places the views
         * directly.
         */
        private void resetMainState() {
            setWhiteBackground();
            prepareDrag(MainMenuView.this);
            setMainContainerDraggingState(true);
            crewTypesView.setNeedToFilterBuses(false);
            bottomView.prepareForMove();
            if (!isInContainer(R.id.main_view_container, addressesView)) {
                if (isNeedToUseAnimation()) {
                    if (AppConfig.getInstance().isBusyMode()) {
                        crewTypesView.reset();
                        crewTypesView.setVisibility(View.GONE);
                        if (crewTypesSettings.hasCrewTypes()) {
                            addToContainer(R.id.crew_types_view_container, crewTypesView);
                        }
                        Queue<AnimationStep> queue1 = crewTypesSettings.buildQueue(DisplayingType.NOTHING_SELECTED,
                                MainMenuTransitions.this::resetMainContainer,
                                MainMenuTransitions.this::showMainAndCrewTypes);
                        Queue<AnimationStep> queue2 = crewTypesSettings.buildEndQueue(false, MainMenuTransitions.this::resetAfterBusy);
                        animationRunner.run(queue1, queue2, animationFactory.createMainScreenCallback());
                    } else if (!AppSettings.getInstance().isOrderModeEnabled()) {
                        // With order mode and pre-order both off, this animated branch starts no
                        // animation and leaves the containers as they are; only the flag reset and
                        // separator fixes after it still run.
                        if (AppSettings.getInstance().isPreOrderEnabled()) {
                            if (previousDisplayingType == DisplayingType.SELECTING_ARRIVAL_FROM_SUGGESTED
                                    || previousDisplayingType == DisplayingType.SELECTING_DEPARTURE_FROM_SUGGESTED
                                    || previousDisplayingType == DisplayingType.FRAME_PARTNER
                                    || previousDisplayingType == DisplayingType.BECOME_DRIVER
                                    || previousDisplayingType == DisplayingType.OFFER
                                    || (previousDisplayingType == DisplayingType.PARTNER && !crewTypesSettings.isPartnerAllowed())) {
                                // For these previous types the bottom view is hidden and put back
                                // in its own container before the queue runs.
                                bottomView.setVisibility(View.GONE);
                                addToContainer(R.id.bottom_view_container, bottomView);
                            }
                            // The show animation runs only when the separator is not already
                            // visible, so a visible separator is not animated again.
                            if (bottomView.getBottomSeparator().getVisibility() != View.VISIBLE) {
                                AnimatedProperty.show(bottomView.getBottomSeparator());
                                bottomView.getBottomSeparator().setVisibility(View.VISIBLE);
                            }
                            Queue<AnimationStep> finalQueue = crewTypesSettings.buildEndQueue(false, MainMenuTransitions.this::finishPreOrderMainMenu);
                            Queue<AnimationStep> displayingQueue = crewTypesSettings.buildQueue(DisplayingType.NOTHING_SELECTED,
                                    MainMenuTransitions.this::clearPreOrderContainers,
                                    MainMenuTransitions.this::showPreOrderMainMenu,
                                    MainMenuTransitions.this::resetOverlayAndHide);
                            animationRunner.run(displayingQueue, finalQueue, requirementsTransitions.showCrewTypesScreenCallback());
                        }
                    } else {
                        AnimatedProperty.hide(bottomView);
                        // Returning from ADDING_ENTRANCE keeps the bottom view's expanded state.
                        if (previousDisplayingType != DisplayingType.ADDING_ENTRANCE && crewTypesSettings.isPreOrderAvailable()) {
                            bottomView.setExpandedState(false);
                        }
                        if (previousDisplayingType == DisplayingType.SELECTING_ARRIVAL_FROM_SUGGESTED
                                || previousDisplayingType == DisplayingType.SELECTING_DEPARTURE_FROM_SUGGESTED
                                || previousDisplayingType == DisplayingType.BECOME_DRIVER
                                || previousDisplayingType == DisplayingType.OFFER) {
                            bottomView.setVisibility(View.GONE);
                            addToContainer(R.id.bottom_view_container, bottomView);
                        } else if (previousDisplayingType == DisplayingType.SELECTING_CREW_TYPE) {
                            bottomView.getAdditionalGroup().setVisibility(View.GONE);
                        }
                        // Returning from BUS_SELECTED keeps the crew type list as it was.
                        // Otherwise the list is reset, hidden and moved back only if the sequencer
                        // has crew types and the list is not already in that container.
                        if (previousDisplayingType != DisplayingType.BUS_SELECTED) {
                            crewTypesView.reset();
                            crewTypesView.setVisibility(View.GONE);
                            if (crewTypesSettings.hasCrewTypes() && !isInContainer(R.id.crew_types_view_container, crewTypesView)) {
                                addToContainer(R.id.crew_types_view_container, crewTypesView);
                            }
                        }
                        // The sequencer is set back to EDITING_ALL_ADDRESS before the
                        // NOTHING_SELECTED queue is built, so the queue is built from that
                        // recorded type and not from whatever type was set last.
                        if (previousDisplayingType == DisplayingType.EDITING_ALL_ADDRESS) {
                            crewTypesSettings.setDisplayingType(DisplayingType.EDITING_ALL_ADDRESS);
                        }
                        Queue<AnimationStep> queue1 = crewTypesSettings.buildQueue(DisplayingType.NOTHING_SELECTED,
                                MainMenuTransitions.this::clearContainers, MainMenuTransitions.this::showMainMenuFully);
                        Queue<AnimationStep> queue2 = crewTypesSettings.buildEndQueue(false, MainMenuTransitions.this::finishOrderModeMainMenu);
                        animationRunner.run(queue1, queue2, animationFactory.createMainScreenCallback());
                    }
                } else {
                    // Immediate path. The heights are stored on the views and the sequencer type
                    // is set to NOTHING_SELECTED, so a later animated transition starts from that
                    // type.
                    bottomView.setVisibility(View.VISIBLE);
                    if (AppSettings.getInstance().isPreOrderEnabled()) {
                        bottomView.getBottomSeparator().setVisibility(View.VISIBLE);
                        bottomView.getBottomSeparator().setAlpha(1f);
                    }
                    crewTypesView.reset();
                    addToContainer(R.id.main_view_container, addressesView);
                    addToContainer(R.id.bottom_view_container, bottomView);
                    if (AppSettings.getInstance().isOrderModeEnabled() && crewTypesSettings.isPreOrderAvailable()) {
                        bottomView.setExpandedState(false);
                    }
                    setViewHeightTag(AnimatedProperty.getViewHeight(bottomView), bottomView);
                    setViewHeightTag(AnimatedProperty.getViewHeight(crewTypesView), crewTypesView);
                    crewTypesSettings.setDisplayingType(DisplayingType.NOTHING_SELECTED);
                }
                comboAddressesView.setReturnToTrack(false);
            } else {
                // Addresses already shown. Only the bottom view's separator and additional group
                // are adjusted.
                bottomView.setVisibility(View.VISIBLE);
                if (AppConfig.getInstance().isBusyMode()) {
                    bottomView.getBottomSeparator().setAlpha(1f);
                    bottomView.getAdditionalGroup().setVisibility(View.GONE);
                    bottomView.getBottomSeparator().setVisibility(View.VISIBLE);
                    // The dimension is cast to int, so any fractional part of the radius is
                    // dropped.
                    int radius = (int) getContext().getResources().getDimension(R.dimen.screen_default_corner_radius);
                    AnimatedProperty.setCornerRadius(bottomView.getBottomSeparator(), radius);
                    bottomView.updateLayout();
                } else if (AppSettings.getInstance().isOrderModeEnabled()
                        && crewTypesSettings.isPreOrderAvailable()
                        && bottomView.getAdditionalGroup().getVisibility() != View.VISIBLE) {
                    bottomView.getAdditionalGroup().setVisibility(View.VISIBLE);
                    bottomView.getBottomSeparator().setVisibility(View.GONE);
                    bottomView.updateLayout();
                }
            }
            // These fixes run on every path, animated, immediate or already shown, so the
            // separator, hiding flag and dragging flag end the same whichever branch ran.
            if (AppConfig.getInstance().isBusyMode()) {
                if (bottomView.getBottomSeparator().getVisibility() != View.VISIBLE) {
                    bottomView.setExpandedState(true);
                }
                if (bottomView.getBottomSeparator().getAlpha() != 1f) {
                    bottomView.getBottomSeparator().setAlpha(1f);
                }
                isHidingInProgress = false;
                isMinHeightReached = false;
            } else {
                if (crewTypesSettings.isPreOrderAvailable()
                        && AppSettings.getInstance().isOrderModeEnabled()
                        && bottomView.getAdditionalGroup().getVisibility() != View.VISIBLE) {
                    bottomView.getAdditionalGroup().setVisibility(View.VISIBLE);
                    bottomView.getBottomSeparator().setVisibility(View.GONE);
                }
            }
            // This runs after the busy and order-mode fixes, so with pre-order enabled the
            // separator ends visible even where an earlier step set it to GONE.
            if (AppSettings.getInstance().isPreOrderEnabled() && bottomView.getBottomSeparator().getVisibility() != View.VISIBLE) {
                bottomView.getBottomSeparator().setVisibility(View.VISIBLE);
            }
        }

        /**
         * Empties the crew types and main containers so that only the expanded bottom view is left
         * in place.
         */
        private void showExpandedBottomView() {
            bottomView.setVisibility(View.VISIBLE);
            bottomView.setExpandedState(true);
            bottomView.getAdditionalGroup().setVisibility(View.GONE);
            clearContainer(R.id.crew_types_view_container);
            clearContainer(R.id.main_view_container);
        }

        private void showPageSelection(DisplayingType displayingType, int pageIndex) {
            setWhiteBackground();
            // showCrewTypes hides the draggable container, so it stays hidden when this page opens
            // from SELECTING_CREW_TYPE.
            if (previousDisplayingType != DisplayingType.SELECTING_CREW_TYPE) {
                showDraggableContainer();
            }
            if (!isInContainer(R.id.main_view_container, optionsPagerView)) {
                if (isNeedToUseAnimation()) {
                    Queue<AnimationStep> finalQueue;
                    if (previousDisplayingType == DisplayingType.NOTHING_SELECTED) {
                        resetSliderAnimation();
                        finalQueue = crewTypesSettings.buildEndQueue(true, null);
                        // The end queue is built first and the sequencer type is then set to
                        // NOTHING_SELECTED.
                        crewTypesSettings.setDisplayingType(DisplayingType.NOTHING_SELECTED);
                    } else {
                        finalQueue = crewTypesSettings.currentQueue();
                    }
                    Queue<AnimationStep> queue;
                    // With neither order mode nor pre-order enabled, the animated path runs
                    // nothing and the pager is not placed.
                    if (AppSettings.getInstance().isOrderModeEnabled()) {
                        queue = crewTypesSettings.buildQueue(displayingType,
                                MainMenuTransitions.this::showAdditionalOnInput,
                                MainMenuTransitions.this::showAdditionalForComment);
                        animationRunner.run(queue, finalQueue, animationFactory.createTabCallback(displayingType, pageIndex));
                    } else if (AppSettings.getInstance().isPreOrderEnabled()) {
                        queue = crewTypesSettings.buildQueue(displayingType,
                                MainMenuTransitions.this::finishCrewTypeSelection,
                                MainMenuTransitions.this::showPreOrderPage);
                        animationRunner.run(queue, finalQueue, requirementsTransitions.createRequirementsCallback(displayingType, pageIndex));
                    }
                } else {
                    addToContainer(R.id.main_view_container, optionsPagerView);
                }
                // Checked whether or not the move was animated. Without the permission the main
                // container cannot be dragged.
                if (!PermissionState.getInstance().isGranted()) {
                    setMainContainerDraggingState(false);
                }
            } else if (optionsPagerView != null) {
                optionsPagerView.setSelectedPage(pageIndex);
            }
        }

        /**
         * Moves the view only when it is not already there, so repeated calls do not place it
         * twice.
         */
        private void ensureBottomView() {
            if (!isInContainer(R.id.bottom_view_container, bottomView)) {
                addToContainer(R.id.bottom_view_container, bottomView);
            }
        }

        /**
         * The drag state is set to PRE_SCREEN before the position changes to PRE_POSITION. The
         * crew types and bottom containers are emptied last, after the bottom and crew views are
         * scheduled to show.
         */
        private void showPreScreen() {
            tabLayout.setVisibility(View.GONE);
            prepareDrag(MainMenuView.this);
            dragAnimator.setState(BaseDragAnimator.State.PRE_SCREEN);
            addToContainer(R.id.main_view_container, preScreenView);
            dragAnimator.setPosition(BaseDragAnimator.Position.PRE_POSITION);
            showBottomViewAfterLayout();
            showCrewTypesViewAfterLayout();
            clearContainer(R.id.crew_types_view_container);
            clearContainer(R.id.bottom_view_container);
        }

        /**
         * Runs at the end of the immediate move to all addresses. Dragging is turned off, the
         * track list and bottom view are placed, and dataChanged is cleared.
         */
        private void finishMainMove() {
            setMainContainerDraggingState(false);
            addToContainer(R.id.main_view_container, trackListView);
            addToContainer(R.id.bottom_view_container, bottomView);
            dataChanged = false;
        }
    }
}
