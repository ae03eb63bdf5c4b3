package ru.zenrenix.taxophone.view.view.main_menu;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.tabs.TabLayout;

import analytics.Presenter;

import crew.CrewTypesManager;

import logging.ErrorLogger;

import menu.AddressInput;
import menu.DisplayingType;
import menu.MenuMessage;
import menu.MenuScreen;

import orders.Order;

import panels.AdditionalView;
import panels.AddressPanelView;
import panels.AddressesAndOrdersView;
import panels.CancelView;
import panels.ContentView;
import panels.CrewTypeInfoView;
import panels.MenuPanelView;
import ru.zenrenix.taxophone.R;
import ru.zenrenix.taxophone.provider.crew_types_provider.models.CrewType;
import ru.zenrenix.taxophone.utils.animation_utils.AnimationUtils;
import ru.zenrenix.taxophone.utils.animation_utils.BaseDragAnimator;
import ru.zenrenix.taxophone.utils.animation_utils.MainMenuDragAnimator;
import ru.zenrenix.taxophone.utils.animation_utils.PropertyAnimator;
import ru.zenrenix.taxophone.view.view.base.BaseFormView;
import ru.zenrenix.taxophone.view.view.base.InterceptableFrameLayout;
import ru.zenrenix.taxophone.view.view.base.SwipeDirectionDetector;
import ru.zenrenix.taxophone.view.view.base.SwipeableLayout;

import settings.AppSettings;

import transport.SpecialTransportManager;

public class MainMenuView extends BaseFormView implements
        AddressesView.Listener,
        ExpandableDetailView.Listener,
        CrewTypeSelectView.Listener,
        MenuOrderButtonView.Listener,
        MenuPagerView.PageListener,
        AdditionalView.Listener,
        ContentView.Listener,
        CancelView.Listener,
        SwipeableLayout.Listener,
        MenuPagerView.Listener,
        MenuSelectRequirementsListView.Listener,
        MenuSelectPreOrderView.Listener,
        CrewTypesInfoView.Listener,
        PreOrderTimeView.Listener,
        MenuCommentView.Listener,
        MenuTrackListView.Listener,
        PhoneToDialView.Listener,
        AddressPanelView.Listener,
        FareInfoView.Listener,
        CrewTypeInfoView.Listener,
        AddressesAndOrdersView.Listener,
        MenuInfoPanelView.Listener,
        MenuBonusView.Listener,
        PromoCodeInputView.Listener,
        MenuCallback,
        MenuPreScreenView.Listener,
        MenuComboAddressesView.Listener,
        MenuOfferView.Listener,
        MenuAuctionView.Listener,
        MenuInvoiceView.Listener {

    public interface MainMenuListener {
        void onCollapseRequested();

        void onExpandRequested();

        void onExpandedChanged(boolean isExpanded);

        void onOrderCleared();

        void animateExpand(View startFrom, View viewToExpand, View viewStub, View[] secondaryViews, int viewHeight,
                int offset, PropertyAnimator.AnimationEndListener listener);

        void onClose();

        void animateCollapse(View startFrom, View viewToHide, View viewHidden, View[] secondaryViews, int offset,
                PropertyAnimator.AnimationEndListener listener);

        boolean canHandleBack();

        void onMessageReceived(MenuMessage message, String text);

        void onSwitchChanged(boolean isChecked);

        void hideProgress();

        void hideOrderPanel();

        void dismissDialog();

        void hideBottomSheet();

        void hideTopDivider();

        void disableButtons();

        void clearFilters();

        void onMenuHeightChanged(int height);

        void onFooterValueChanged(double value);

        void onMenuDragStarted();

        void onCommentChanged(String comment);

        void onOrderTypeChanged();

        void onPauseRequested();

        void hideSpinner();

        void onAddressesShown();

        void attachBottomView(ExpandableDetailView bottomView);

        void onAddressesHidden();

        void onCancel();

        void onAuctionRequested();

        void onDismiss();

        void onAddressesEditStarted();

        void onArrivalSuggestedSelected();

        void onDisplayingTypeChanged(DisplayingType displayingType);

        void onAddressInputChanged(AddressInput addressInput);

        void onArrivalSuggestionsShown();

        void hideBottom();

        void clearOrder();

        void onBack();

        void detachBottomView(ExpandableDetailView bottomView);
    }

    private MenuPanelView menuPanelView;
    private boolean isMenuFrozen;
    private AddressesAndOrdersView addressesAndOrdersView;
    private boolean isOrderCreating;
    private CrewTypeInfoView crewTypeInfoView;
    private CrewGroupDetailInfoPagerView crewGroupPager;
    private MenuPagerView optionsPagerView;
    private CrewTypesInfoView crewTypesInfoView;
    private PreOrderTimeView preOrderTimeView;
    private MenuCommentView commentView;
    private PhoneToDialView phoneView;
    private MenuTrackListView trackListView;
    private PromoCodeInputView promoCodeView;
    private MenuBonusView bonusView;
    private MenuPreScreenView preScreenView;
    private TabLayout tabLayout;
    private MenuComboAddressesView comboAddressesView;
    private MenuOfferView offerView;
    private View emptyView;
    private AuctionPriceView auctionView;
    private MenuInvoiceView invoiceView;
    private SwipeDirectionDetector swipeDetector;
    private MainMenuDragAnimator dragAnimator;
    private crewtypes.CrewTypesSettings crewTypesSettings;
    private animation.AnimationRunner animationRunner;
    private MainMenuTransitions menuTransitions;
    private TransportTransitions transportTransitions;
    private MenuAnimationFactory animationFactory;
    private MainMenuListener listener;
    private RequirementsTransitions requirementsTransitions;
    private DisplayingType displayingType;
    private MainContainerTransitions containerTransitions;
    private DisplayingType pendingDisplayingType;
    private boolean isCrewChanged;
    private DisplayingType previousDisplayingType;
    private ViewGroup topContainer;
    private ViewGroup bottomContainer;
    private ViewGroup sliderContainer;
    private InterceptableFrameLayout mainContainer;
    private boolean isFirstCheck;
    private ViewGroup crewTypesContainer;
    private ViewGroup additionalContainer;
    private SwipeDirectionDetector.Direction swipeDirection;
    private AddressesView addressesView;
    private boolean isEditable;
    private ExpandableDetailView bottomView;
    private boolean isCrewPagerDragStarted;
    private MenuInfoPanelView infoPanelView;
    private CrewTypeSelectView crewTypesView;
    private boolean isMenuDragNotified;
    private FareInfoView fareInfoView;
    private AdditionalView additionalView;
    private boolean isContentDragging;
    private float touchStartX;
    private float touchStartY;
    private boolean isDragPassedToContent;
    private ContentView contentView;
    private boolean isAnimating;
    private CancelView cancelView;
    private AddressPanelView addressPanelView;
    private boolean isHidingInProgress;
    private final u8.a_2 disposables = new u8.a_2();
    private final r9.a_2<Integer> menuHeightSubject = r9.a_2.j0();
    /**
     * -1 means not measured yet. updateHeightValue waits for the heights it needs before it
     * publishes.
     */
    private int addressesHeight = -1;
    private int bottomViewHeight = -1;
    private int crewTypesHeight = -1;
    private boolean isDraggingEnabled = true;
    /**
     * Starts true, so the first closeAddressesEdit call runs the search and logs the event.
     */
    private boolean isAddressesEditing = true;
    private boolean canDispatchTouch = true;
    private boolean isMaxHeightReached = false;
    private boolean isMinHeightReached = false;
    private boolean isMainContainerVisible = true;

    public MainMenuView(Context context) {
        super(context);
        init();
    }

    /**
     * With no current order, the result is false.
     */
    private boolean isCurrentOrderActive() {
        Order order = AppSettings.getInstance().getCurrentOrder();
        if (order == null) {
            return false;
        }
        return order.isActive();
    }

    /**
     * The upper limit is larger or smaller depending on whether the view to show is the track
     * list. The isMaxHeightReached flag is skipped when ignoreHeightLimit is set.
     */
    private boolean canDragMenuUp(boolean ignoreHeightLimit) {
        View viewToShow = getViewToShow();
        int maxHeightValue = calculateDraggableOffset(viewToShow instanceof MenuTrackListView);
        ViewGroup.LayoutParams layoutParams = mainContainer.getLayoutParams();

        return (ignoreHeightLimit || !isMaxHeightReached) && swipeDirection == SwipeDirectionDetector.Direction.UP
                && layoutParams.height < maxHeightValue;
    }

    /**
     * NOT_DETECTED and any other direction count as not detected.
     */
    private boolean hasDetectedDirection() {
        return swipeDirection != null && (swipeDirection == SwipeDirectionDetector.Direction.DOWN
                || swipeDirection == SwipeDirectionDetector.Direction.UP);
    }

    /**
     * Touch handler for the slider handle. It always returns true, so the slider consumes every
     * event, and the swipe detector sees each event only after it has been handled.
     */
    private boolean handleMenuTouch(View v, MotionEvent event) {
            // In the special-transport, bus, partner and become-driver states, dragging is off,
            // and events are swallowed without moving the menu.
            if (!isStandardState() || event == null) {
                return true;
            }

            int action = event.getAction();
            switch (action) {
                // UP and CANCEL end the gesture. The drag flags are reset here so the next gesture
                // starts fresh, and the final event is passed to the animator after
                // onDragFinished.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    canDispatchTouch = true;
                    isMenuDragNotified = false;

                    dragAnimator.onDragFinished(mainContainer);

                    // A downward swipe on the pre-screen never moves the menu. The same check
                    // guards DOWN and MOVE.
                    if (!(swipeDirection == SwipeDirectionDetector.Direction.DOWN
                            && displayingType == DisplayingType.PRE_SCREEN)) {
                        dragAnimator.onTouch(createTouchData(event), this);
                    }

                    break;
                case MotionEvent.ACTION_DOWN:
                    canDispatchTouch = true;
                    if (!(swipeDirection == SwipeDirectionDetector.Direction.DOWN
                            && displayingType == DisplayingType.PRE_SCREEN)) {
                        dragAnimator.onTouch(createTouchData(event), this);
                    }

                    break;
                case MotionEvent.ACTION_MOVE:
                    // onMenuDragStarted fires once per gesture. The flag is cleared only on UP or
                    // CANCEL.
                    if (listener != null && !isMenuDragNotified) {
                        isMenuDragNotified = true;
                        listener.onMenuDragStarted();
                    }

                    // ignoreHeightLimit is true here, so the slider can still drag after
                    // isMaxHeightReached has been set by the content touch path.
                    if (canDispatchTouch
                            && !(swipeDirection == SwipeDirectionDetector.Direction.DOWN
                            && displayingType == DisplayingType.PRE_SCREEN)
                            && (canDragMenuUp(true) || shouldCollapseOnDown(true))) {
                        dragAnimator.onTouch(createTouchData(event), this);
                    }

            }

            swipeDetector.onTouch(event);
            return true;
    }

    /**
     * Touch handler for the main container. It returns false, so events are never consumed here.
     * Each event goes to the draggable menu, to the main view, or to both. The swipe detector runs
     * after routing, so a direction detected on this event first affects the next one.
     */
    private boolean handleMainTouch(View v, MotionEvent event) {
        // Outside the standard state, every event goes straight to the main view.
        if (!isStandardState() || event == null) {
            if (event != null) {
                dispatchTouchToMainView(event);
            }

            return false;
        }

        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The draggable always gets the release so that an active drag can finish.
                dispatchTouchToDraggableContainer(event);

                // The main view gets the release only if it was scrolling content, or if the
                // finger lifted near where it went down, so that a tap still reaches it.
                if (isContentDragging || isTouchNearStart(event.getRawY(), event.getRawX())) {
                    dispatchTouchToMainView(event);
                }

                // All per-gesture state is cleared, and -1 marks the start point as unset.
                swipeDirection = SwipeDirectionDetector.Direction.NOT_DETECTED;
                isCrewPagerDragStarted = false;
                isContentDragging = false;
                touchStartY = -1;
                touchStartX = -1;
                isDragPassedToContent = false;
                break;
            case MotionEvent.ACTION_DOWN:
                // The start point is kept in raw screen coordinates for the tap check on release.
                touchStartY = event.getRawY();
                touchStartX = event.getRawX();

                dispatchTouchToDraggableContainer(event);
                dispatchTouchToMainView(event);

                break;
            case MotionEvent.ACTION_MOVE:
                // Until a direction is known, MOVE events go nowhere.
                if (isDetectedDirectionSet()) {
                    if (hasDetectedDirection()) {
                        // Vertical moves drive the menu while it can still grow upward or collapse
                        // downward.
                        if (canDragMenuUp(false) || shouldCollapseOnDown(false)) {
                            if (!isCrewPagerDragStarted
                                    && dragAnimator.getViewToMove() instanceof CrewGroupDetailInfoPagerView) {
                                isCrewPagerDragStarted = true;
                                setBackgroundToCrewGroup();
                            }

                            // Once a gesture has been handed to the content, the menu does not
                            // take it back, even if it could move again.
                            if (!isDragPassedToContent) {
                                dispatchTouchToDraggableContainer(event);
                            }

                            break;
                        }

                        // If the menu cannot move but has not hit the limit in the swipe
                        // direction, the event is dropped. At the limit the gesture passes to the
                        // content for the rest of the gesture.
                        if (!((swipeDirection == SwipeDirectionDetector.Direction.UP && isMaxHeightReached)
                                || (swipeDirection == SwipeDirectionDetector.Direction.DOWN && isMinHeightReached))) {
                            break;
                        }

                        isDragPassedToContent = true;
                    }

                    // This is reached for a non-vertical direction, or after the hand-off above.
                    dispatchTouchToMainView(event);
                    isContentDragging = true;
                } else {
                    break;
                }
        }

        swipeDetector.onTouch(event);
        return false;
    }

    /**
     * An UNSPECIFIED spec on both axes gives the view's natural size, not limited by its parent.
     */
    private void measureCrewTypesHeight() {
        crewTypesView.measure(
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

        crewTypesHeight = crewTypesView.getMeasuredHeight();
        updateHeightValue();
    }

    private void showMainView(View mainMenuView) {
        if (mainMenuView == null) {
            return;
        }

        // The view is added only when the container is empty or holds a different first child.
        // This avoids re-adding the view that is already shown.
        if (mainContainer.getChildCount() == 0) {
            addToContainer(R.id.main_view_container, mainMenuView);
        } else if (mainContainer.getChildAt(0) != mainMenuView) {
            addToContainer(R.id.main_view_container, mainMenuView);
        }
    }

    private void measureAddressesHeight() {
        addressesView.measure(
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

        addressesHeight = addressesView.getMeasuredHeight();
        updateHeightValue();
    }

    /**
     * The main container gives up the info view's height while that view is shown and gets it back
     * when it is removed. Example: a container of 600 with an info view of 80 becomes 520, then
     * returns to 600. Both branches use the same height source, so the total stays balanced.
     */
    private void updateCrewTypesVisibility() {
        if (crewTypesInfoView.isNeedToShow() && !isInContainer(R.id.crew_types_view_container, crewTypesInfoView)) {
            addToContainer(R.id.crew_types_view_container, crewTypesInfoView);
            int originHeight = crewTypesView.getViewOriginalHeight();
            // An original height of 0 means none was recorded, so the info view is measured
            // instead.
            if (originHeight == 0) {
                originHeight = AnimatedProperty.getViewHeight(crewTypesInfoView);
            }

            ViewGroup.LayoutParams params = mainContainer.getLayoutParams();
            params.height -= originHeight;
            mainContainer.setLayoutParams(params);
            mainContainer.requestLayout();
        } else if (!crewTypesInfoView.isNeedToShow()
                && isInContainer(R.id.crew_types_view_container, crewTypesInfoView)) {
            int originHeight = crewTypesView.getViewOriginalHeight();
            if (originHeight == 0) {
                originHeight = AnimatedProperty.getViewHeight(crewTypesInfoView);
            }

            clearContainer(R.id.crew_types_view_container);

            ViewGroup.LayoutParams params = mainContainer.getLayoutParams();
            params.height += originHeight;
            mainContainer.setLayoutParams(params);
            mainContainer.requestLayout();
        }
    }

    private void measureBottomViewHeight() {
        bottomView.measure(
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

        // The bottom view's height comes from AnimatedProperty.getViewHeight, not directly from
        // getMeasuredHeight.
        bottomViewHeight = AnimatedProperty.getViewHeight(bottomView);
        updateHeightValue();
    }

    private void setAddressesViewEditable(boolean isEditable) {
        addressesView.setEditable(isEditable);
    }

    // Hides the container and makes it transparent, so that it can be faded in afterwards
    private void prepareBottomContainerForFadeIn() {
        bottomContainer.setVisibility(View.GONE);
        bottomContainer.setAlpha(0);
        bottomContainer.setVisibility(View.VISIBLE);
    }

    private void setupSliderTouch() {
        sliderContainer.setOnTouchListener((v, event) -> handleMenuTouch(v, event));
    }

    /**
     * The container is cleared first, so the combo view is the only main view. It is reset and set
     * to ARRIVAL each time it is added.
     */
    private void showAddressesView() {
        clearContainer(R.id.main_view_container);

        if (!isInContainer(R.id.main_view_container, comboAddressesView)) {
            comboAddressesView.reset();
            comboAddressesView.setDisplayType(MenuComboAddressesView.DisplayType.ARRIVAL);
            addToContainer(R.id.main_view_container, comboAddressesView);
        }
        
        bottomContainer.setVisibility(View.VISIBLE);
        preScreenView.setAlpha(1);

        setDisplayingType(DisplayingType.SELECTING_ARRIVAL_FROM_SUGGESTED);
        // The tabs and button use NOTHING_SELECTED while the menu itself shows arrival
        // suggestions.
        setTabsAndButtonDisplayingType(DisplayingType.NOTHING_SELECTED);
        dragAnimator.setPosition(BaseDragAnimator.Position.TOP_POSITION);

        Presenter.getInstance().logEvent("on_pre_screen_where_click", new Bundle());
        Presenter.getInstance().onPreScreenWhereClicked();
        comboAddressesView.setFocusable(true);

        if (listener != null) {
            listener.onAddressesEditStarted();
        }

        setNeedToUseAnimation(true);
    }

    private void setupMainTouch() {
        mainContainer.setOnTouchListener((v, event) -> handleMainTouch(v, event));
    }

    private void clearCrewTypesSelection() {
        crewTypesView.clearSelection();
    }

    /**
     * Each measurement is posted to its own view's queue, so it runs on the UI thread after the
     * current pass. Each one re-runs updateHeightValue, so the last to finish publishes the full
     * height.
     */
    private void measureViews() {
        crewTypesView.post(() -> measureCrewTypesHeight());
        addressesView.post(() -> measureAddressesHeight());
        bottomView.post(() -> measureBottomViewHeight());
    }

    private void onFareInfoClick(View v) {
        if (fareInfoView != null) {
            fareInfoView.showFareInfo();
        }
    }

    /**
     * Setting the heights back to -1 stops updateHeightValue from publishing stale sums until
     * every view has been measured again.
     */
    private void resetMeasuredHeights() {
        addressesHeight = -1;
        bottomViewHeight = -1;
        crewTypesHeight = -1;
        measureViews();
    }

    /**
     * These states have their own screens. In them, both touch handlers skip menu dragging.
     */
    private boolean isStandardState() {
        return displayingType != DisplayingType.SELECTING_AVAILABLE_SPECIAL_TRANSPORT
                && displayingType != DisplayingType.SELECTING_SPECIAL_TRANSPORT_ADDING_COMMENT
                && displayingType != DisplayingType.SELECTING_SPECIAL_TRANSPORT_WORK_TIME
                && displayingType != DisplayingType.ADDING_SPECIAL_TRANSPORT
                && displayingType != DisplayingType.SELECTING_SPECIAL_TRANSPORT_WORK_TYPE
                && displayingType != DisplayingType.BUS_SELECTED
                && displayingType != DisplayingType.FRAME_PARTNER
                && displayingType != DisplayingType.SELECTING_SPECIAL_TRANSPORT_ATTRS
                && displayingType != DisplayingType.BECOME_DRIVER;
    }

    private void onCrewGroupClick(View v) {
        if (crewGroupPager != null) {
            crewGroupPager.showDetails();
        }
    }

    /**
     * The comment is saved before the next screen opens. With special transport on, that screen is
     * the transport request instead of requirements.
     */
    private void sendOrderComment() {
        AppSettings.getInstance().setOrderComment(commentView.getOrderComment());
        onDisplayStateChanged(SpecialTransportManager.getInstance().isEnabled()
                ? MenuScreen.SELECTING_SPECIAL_TRANSPORT_REQUEST : MenuScreen.SELECTING_REQUIREMENTS);
    }

    private void onAddressesAndOrdersClick(View view) {
        if (addressesAndOrdersView != null) {
            addressesAndOrdersView.showInfo();
        }
    }

    /**
     * A bus crew type always goes to BUS_SELECTED. Otherwise the crew type screen stays open only
     * when the user came from it, extended mode is on, the info view is attached and the type has
     * a fare. Every other case goes to NOTHING_SELECTED.
     */
    private void applySelectedCrewType() {
        CrewType crewType = CrewManager.getInstance().getSelectedCrewType();
        DisplayingType newDisplayingType;

        if (crewType != null && crewType.isBus()) {
            newDisplayingType = DisplayingType.BUS_SELECTED;
        } else {
            if (previousDisplayingType == DisplayingType.SELECTING_CREW_TYPE
                    && AppSettings.getInstance().isExtendedCrewTypesMode()
                    && crewTypeInfoView.isAttachedToWindow()
                    && crewType != null
                    && crewType.hasFare()) {
                setDisplayingType(DisplayingType.SELECTING_CREW_TYPE);
                return;
            }

            newDisplayingType = DisplayingType.NOTHING_SELECTED;
        }

        setDisplayingType(newDisplayingType);
    }

    private void onPreOrderTimeClick(View v) {
        if (preOrderTimeView != null) {
            preOrderTimeView.showTimePicker();
        }
    }

    /**
     * The guard makes the search start and the close event log at most once per editing session.
     */
    private void closeAddressesEdit() {
        if (!isAddressesEditing) {
            return;
        }

        isAddressesEditing = false;
        startDebouncedSearch();

        Presenter.getInstance().logEvent("on_addresses_edit_close", new Bundle());
    }

    private void onTrackListClick(View view) {
        if (trackListView != null) {
            trackListView.toggle();
            Presenter.getInstance().onTrackListOpened();
        }
    }

    // Publishes the collapsed menu height for the current displaying type once the needed parts are measured
    private void updateHeightValue() {
        int cornerRadius = (int) getResources().getDimension(R.dimen.main_screen_default_corner_radius);
        boolean isSpecialTransport = SpecialTransportManager.getInstance().isEnabled();
        boolean isExtendedMode = AppSettings.getInstance().isExtendedCrewTypesMode();

        // The pre-screen needs only the addresses height, so it returns early until that height is
        // measured.
        if (displayingType == DisplayingType.PRE_SCREEN) {
            if (addressesHeight == -1) {
                return;
            }

            menuHeightSubject.c(addressesHeight + cornerRadius);
        } else if (CrewManager.getInstance().isCompactMode()) {
            int margin = (int) getContext().getResources().getDimension(R.dimen.normal_margin);
            menuHeightSubject.c(crewTypesHeight + cornerRadius + margin);
        } else if (addressesHeight != -1 && bottomViewHeight != -1
                && (!crewTypesSettings.isCrewTypesShown() || crewTypesHeight != -1)) {
            menuHeightSubject.c(addressesHeight + bottomViewHeight
                    - (isSpecialTransport && isExtendedMode
                    ? AnimatedProperty.getViewHeight(bottomView.getAdditionalGroup()) : 0)
                    + crewTypesHeight + cornerRadius);
        }
    }

    private void onTrackListCollapse(View view) {
        if (trackListView != null) {
            trackListView.toggle();
        }
    }

    private void sendPaymentOpenEvent() {
        Presenter.getInstance().logEvent("on_payment_options_open", new Bundle());
    }

    private void updateCrewTypesViewAttachment() {
        if (displayingType == DisplayingType.PRE_SCREEN) {
            if (crewTypesView.getTag() == null) {
                addToContainer(R.id.crew_types_view_container, crewTypesView);
                clearContainer(R.id.crew_types_view_container);
            }
        } else if (!isInContainer(R.id.crew_types_view_container, crewTypesView)
                && crewTypesSettings.isCrewTypesShown()
                && !isContentShown()
                && displayingType == DisplayingType.NOTHING_SELECTED) {
            addToContainer(R.id.crew_types_view_container, crewTypesView);
        } else if (!crewTypesSettings.isCrewTypesShown() || crewTypesSettings.getSelectedCrewType() != null) {
            AnimatedProperty.hide(crewTypesContainer);
        }
    }

    private void onCrewTypeInfoClick(View v) {
        if (crewTypeInfoView != null) {
            crewTypeInfoView.showInfo();
        }
    }

    /**
     * When requirements or options are selected, the requirements event takes precedence. The
     * pre-order event is sent only when there are none. If neither applies, nothing is logged.
     */
    private void sendRequirementsEvent() {
        Presenter presenter;
        String event;
        Bundle data;

        if (hasSelectedRequirementsOrOptions()) {
            presenter = Presenter.getInstance();
            event = "on_requirements_open";
            data = getRequirementsEventBundle();
        } else if (AppSettings.getInstance().isPreOrderEnabled()) {
            presenter = Presenter.getInstance();
            event = "on_pre_order_open";
            data = new Bundle();
        } else {
            return;
        }

        presenter.logEvent(event, data);
    }

    /**
     * Показывает текущее состояние меню
     */
    private void showCurrentState() {

        if (displayingType == null) {
            return;
        }

        ErrorLogger.getInstance().log(MainMenuView.class, displayingType.name());

        if (listener != null) {
            listener.onMenuHeightChanged(getMenuHeight());
        }

        // Partial selection is switched off on every state change. Nothing in this method switches
        // it back on.
        if (crewTypesView != null) {
            crewTypesView.setPartialSelectable(false);
        }

        switch (displayingType) {
            case SELECTING_PAYMENT_OPTIONS:
                menuTransitions.showPageSelection(DisplayingType.SELECTING_PAYMENT_OPTIONS, getPaymentPagerIndex());
                break;
            case NOTHING_SELECTED:
                menuTransitions.resetMainState();
                break;
            case ADDING_COMMENT:
                menuTransitions.transitionToFilter(DisplayingType.ADDING_COMMENT, commentView);
                break;
            case ADDING_PHONE:
                menuTransitions.transitionToFilter(DisplayingType.ADDING_PHONE, phoneView);
                break;
            case CODE_INPUT:
                menuTransitions.transitionToView(DisplayingType.CODE_INPUT, promoCodeView);
                break;
            case BONUS_SELECT:
                menuTransitions.transitionToView(DisplayingType.BONUS_SELECT, bonusView);
                break;
            case EDITING_ALL_ADDRESS:
                menuTransitions.showAllAddresses();
                break;
            // The entrance screen has a special-transport version, chosen by the manager's enabled
            // flag at the moment it is shown.
            case ADDING_ENTRANCE:
                if (SpecialTransportManager.getInstance().isEnabled()) {
                    transportTransitions.showAddingEntranceFromPreOrder();
                } else {
                    menuTransitions.showAddingEntrance();
                }
                break;
            case PRE_SCREEN:
                menuTransitions.showPreScreen();
                break;
            case SELECTING_REQUIREMENTS:
                menuTransitions.showPageSelection(DisplayingType.SELECTING_REQUIREMENTS,
                        optionsPagerView.getPagerAdapter().requirementsPageIndex);
                break;
            case SELECTING_CREW_TYPE:
                menuTransitions.showCrewTypes();
                break;
            case SELECTING_DEPARTURE_FROM_SUGGESTED:
            case SELECTING_ARRIVAL_FROM_SUGGESTED:
                menuTransitions.showArrivalSuggestions();
                break;
            case SELECTING_ARRIVAL_ADDRESS:
            case SELECTING_DEPARTURE_ADDRESS:
                menuTransitions.collapseMainMenu();
                break;
            case BUS_SELECTED:
                menuTransitions.showBusSelected();
                break;
            case PARTNER:
                menuTransitions.switchToPartnerCrewTypeMode();
                break;
            case SELECTING_PRE_ORDER_TIME:
                menuTransitions.showPageSelection(DisplayingType.SELECTING_PRE_ORDER_TIME,
                        optionsPagerView.getPagerAdapter().preOrderPageIndex);
                break;
            case AUCTION:
                menuTransitions.showAuction();
                break;
            case INVOICE_AMOUNT:
                menuTransitions.showInvoiceAmount();
                break;
            case OFFER:
                menuTransitions.switchToOfferSiteMode();
                break;
            case SELECTING_CREW:
                menuTransitions.showPreOrderScreen();
                break;
            case SELECTING_AVAILABLE_SPECIAL_TRANSPORT:
                transportTransitions.showAvailableSpecialTransport();
                break;
            case SELECTING_SPECIAL_TRANSPORT_WORK_TYPE:
                transportTransitions.showTrackPanel();
                break;
            case SELECTING_SPECIAL_TRANSPORT_WORK_TIME:
                transportTransitions.showWorkTimeSelection();
                break;
            case SELECTING_SPECIAL_TRANSPORT_OPTIONS:
                transportTransitions.showSpecialTransportOptions();
                break;
            case SELECTING_SPECIAL_TRANSPORT_ATTRS:
                transportTransitions.showSpecialTransportDetails();
                break;
            case SELECTING_SPECIAL_TRANSPORT_ADDING_COMMENT:
                transportTransitions.showCommentView();
                break;
            case ADDING_SPECIAL_TRANSPORT:
                transportTransitions.showAddingSpecialTransport();
                break;
            case BECOME_DRIVER:
                menuTransitions.showBecomeDriver();
                break;
            case FRAME_PARTNER:
                menuTransitions.showPartnerCrewType();
                break;
        }
    }

    private void onInfoPanelClick(View view) {
        if (infoPanelView != null) {
            infoPanelView.showInfo();
        }
    }

    private void sendPreOrderEvent() {
        if (AppSettings.getInstance().isPreOrderEnabled()) {
            Presenter.getInstance().logEvent("on_pre_order_open", new Bundle());
        }
    }

    /**
     * The pager is GONE in every state except crew type selection. There it is INVISIBLE in
     * extended mode when fares or groups are enabled, so it keeps its space, and VISIBLE
     * otherwise.
     */
    private void updatePagerVisibility() {
        if (displayingType == null) {
            return;
        }

        int visibility = View.GONE;

        switch (displayingType) {
            case SELECTING_CREW_TYPE:
                visibility = AppSettings.getInstance().isExtendedCrewTypesMode()
                        && (CrewManager.getInstance().isFareEnabled()
                        || CrewManager.getInstance().isGroupEnabled())
                        ? View.INVISIBLE
                        : View.VISIBLE;

                break;
        }

        setPagerVisibility(visibility);
    }

    /**
     * The code is applied first, so that the bottom view refreshes with it.
     */
    private void onBonusSelectClick(View view) {
        if (promoCodeView != null) {
            promoCodeView.applyCode();
        }

        if (bottomView != null) {
            bottomView.refresh();
        }
    }
}
