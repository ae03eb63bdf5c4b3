package ru.zenrenix.taxophone.view.view.main_menu;
import android.view.View;
import android.view.ViewGroup;

import features.FeatureFlags;
import java.util.Queue;

import animation.AnimationRunner;
import animation.AnimationStep;

import model.Address;
import model.DisplayingType;
import model.ScreenType;

import panels.AddSpecialTransportView;
import panels.AvailableSpecialTransportView;
import panels.CrewTypeInfoView;
import panels.MainPagerView;
import panels.SpecialTransportDetailsView;
import panels.SpecialTransportOptionsView;
import panels.WorkTimeView;
import ru.zenrenix.taxophone.R;
import ru.zenrenix.taxophone.utils.animation_utils.AnimatedProperty;
import ru.zenrenix.taxophone.utils.animation_utils.BaseDragAnimator;
import ru.zenrenix.taxophone.utils.animation_utils.MainMenuDragAnimator;
import ru.zenrenix.taxophone.utils.animation_utils.PropertyAnimator;
import ru.zenrenix.taxophone.view.view.base.BaseFormView;
import ru.zenrenix.taxophone.view.view.base.DraggableView;
import ru.zenrenix.taxophone.view.view.base.InterceptableFrameLayout;
import ru.zenrenix.taxophone.view.view.base.OverlayView;

import settings.AppSettings;

import transitions.AnimationSequencer;

/**
 * Form view that reacts to all its child panels and swaps which panel sits in the top, bottom and
 * crew-type containers. Each transition either places views directly or builds a hide queue and a
 * show queue and hands both to the animation runner.
 */
public class MainMenuView extends BaseFormView implements AddressesView.AddressesListener, ExpandableDetailView.Listener,
        CrewTypeSelectView.Listener, OptionsView.Listener, OrderInfoView.Listener, CarPanelView.Listener,
        ContentView.Listener, AddressPanelView.Listener, DraggableView.DragListener,
        MenuPagerView.PageListener, MenuSelectRequirementsListView.Listener, MenuSelectPreOrderView.Listener,
        TariffView.Listener, PaymentView.Listener, MenuCommentView.Listener, MenuTrackListView.Listener,
        PhoneToDialView.Listener, BottomMenuPresenter.Listener, MenuOrderButtonView.Listener,
        CrewTypeInfoView.Listener, MenuListView.Listener, OrderStatusView.Listener, MenuBonusView.Listener,
        CarInfoView.Listener, MenuCallback, MenuPreScreenView.Listener, MenuComboAddressesView.Listener,
        EntranceView.Listener, PromoCodeInputView.Listener, AuctionPriceView.ValueListener {

    /**
     * Container ids passed to addToContainer, isInContainer and clearContainer. Each container holds one panel
     * at a time.
     */
    private static final int TOP_CONTAINER_ID = R.id.main_view_container;
    private static final int BOTTOM_CONTAINER_ID = R.id.bottom_view_container;
    private static final int CREW_TYPES_CONTAINER_ID = R.id.crew_types_view_container;

    private AddressesAndOrdersView addressesAndOrdersView;
    private MenuListView workTimeView;
    // Set once the special transport options have been shown with animation
    private boolean isCarPanelPending;
    private CrewTypeInfoView crewTypeInfoView;
    private CrewGroupDetailInfoPagerView crewGroupPager;
    private MenuPagerView optionsPagerView;
    private TariffView tariffView;
    private PaymentView paymentView;
    private MenuCommentView commentView;
    private PhoneToDialView phoneView;
    private MenuTrackListView trackListView;
    private CarInfoView carInfoView;
    private MenuBonusView bonusView;
    private MenuPreScreenView preScreenView;
    private MenuComboAddressesView comboAddressesView;
    private EntranceView entranceView;
    private View draggableContainerAnchor;
    private PromoCodeInputView promoCodeView;
    private AuctionPriceView auctionView;
    private OverlayView overlayView;
    private MainMenuDragAnimator dragAnimator;
    private CrewTypesSettings crewTypesSettings;
    private AnimationRunner animationRunner;
    private MenuAnimationFactory animationFactory;
    private MainMenuListener listener;
    private MainContainerTransitions containerTransitions;
    private DisplayingType previousDisplayingType;
    private ViewGroup contentContainer;
    private ViewGroup bottomContainer;
    private ViewGroup headerContainer;
    private InterceptableFrameLayout mainContainer;
    private ViewGroup crewTypesContainer;
    private ViewGroup additionalContainer;
    private AddressesView addressesView;
    private boolean isKeyboardShown;
    private ExpandableDetailView bottomView;
    private OrderStatusView orderStatusView;
    private CrewTypeSelectView crewTypesView;
    private boolean isRestoring;
    private CarPanelView carPanel;
    private float dragOffset;
    private boolean isDragging;
    private ContentView contentView;
    private boolean isLocked;
    private AddressPanelView mainPager;
    private BottomMenuPresenter specialTransportDetailsView;
    private boolean isPaused;
    private final u8.a_2 disposables = new u8.a_2();
    private final r9.a_2<Integer> menuHeightSubject = r9.a_2.j0();
    /**
     * Starts at -1, so it differs from any measured height, which is never negative.
     */
    private int lastHeight = -1;
    private boolean isFirstShow = true;
    private boolean isBottomVisible = true;
    private boolean canDrag = true;

    /**
     * Transitions for the main menu screens. Non-animated paths set the final view state at once.
     * Animated paths leave that work to the prepare and finish steps of the show queue.
     */
    private class MainMenuTransitions {

        /**
         * Only the crew and bottom containers are cleared. The top container keeps its panel.
         */
        private void hideCrewAndBottomViews() {
            MainMenuView.this.clearContainer(CREW_TYPES_CONTAINER_ID);
            MainMenuView.this.clearContainer(BOTTOM_CONTAINER_ID);
        }

        private void showBusSelected() {
            // Without animation no queue runs, so every step the queue would do is done here by
            // hand, including setting the displaying type.
            if (!isNeedToUseAnimation()) {
                showDraggableContainer();
                setWhiteBackground();
                hideDraggableAnchor();

                clearContainer(TOP_CONTAINER_ID);

                // getDimension returns a float in pixels, and the cast truncates it. For example,
                // 16.8 becomes 16.
                int bottomOffset = (int) getContext().getResources().getDimension(R.dimen.normal_margin);

                // The additional container and the bottom view move down by the margin, while the
                // main container returns to its unshifted state.
                AnimatedProperty.offsetY(additionalContainer, bottomOffset);
                AnimatedProperty.offsetY(bottomView, bottomOffset);
                AnimatedProperty.reset(mainContainer);

                addToContainer(CREW_TYPES_CONTAINER_ID, crewTypesView);

                // The additional group is hidden only when the bottom view is first attached. A
                // bottom view already in place keeps its current group visibility.
                if (!isInContainer(BOTTOM_CONTAINER_ID, bottomView)) {
                    bottomView.getAdditionalGroup().setVisibility(View.GONE);
                    addToContainer(BOTTOM_CONTAINER_ID, bottomView);
                }

                // The listener may be null, so each call is guarded. The pause request is sent
                // before the screen type change.
                if (listener != null) {
                    listener.onPauseRequested();
                }

                if (listener != null) {
                    listener.onAddressInputChanged(AddressInput.MAIN_SCREEN_CREWS);
                }

                setCrewTypeSelectable(true);

                crewTypesSettings.setDisplayingType(DisplayingType.BUS_SELECTED);

                crewTypesView.getTopDivider().setVisibility(View.INVISIBLE);
                return;
            }

            setWhiteBackground();
            showDraggableContainer();

            // This reset queue passes false, while the other reset queues in this class pass true.
            Queue<AnimationStep> hideQueue = crewTypesSettings.createResetQueue(false, null);

            Queue<AnimationStep> queue = crewTypesSettings.createShowQueue(DisplayingType.BUS_SELECTED,
                    () -> prepareBusSelected(),
                    () -> showMainCrewsScreen());

            // The show queue is the first argument and the hide queue the second.
            animationRunner.run(queue, hideQueue, animationFactory.busSelected());
        }

        private void showInvoiceAmount() {
            setWhiteBackground();
            showDraggableContainer();

            Queue<AnimationStep> hideQueue = crewTypesSettings.createResetQueue(true, null);

            Queue<AnimationStep> queue = crewTypesSettings.createShowQueue(DisplayingType.INVOICE_AMOUNT,
                    () -> prepareInvoiceAmount(MainMenuView.this),
                    () -> finishInvoiceAmount());

            animationRunner.run(queue, hideQueue, animationFactory.createInvoiceCallback());
        }

        private void showAuction() {
            setWhiteBackground();
            showDraggableContainer();

            // The slider and the bottom view are reset before the queues are built.
            resetSliderAnimation();
            if (bottomView != null) {
                bottomView.resetState();
            }
            Queue<AnimationStep> hideQueue = crewTypesSettings.createResetQueue(true, null);

            Queue<AnimationStep> queue = crewTypesSettings.createShowQueue(DisplayingType.AUCTION,
                    () -> prepareAuction(MainMenuView.this),
                    () -> finishAuction());

            animationRunner.run(queue, hideQueue, animationFactory.createAuctionCallback());

        }

        private void showAddingEntrance() {
            setWhiteBackground();
            showDraggableContainer();
            // The keyboard is hidden before the early returns, so it closes even when the entrance
            // panel is already shown.
            hideKeyboard(MainMenuView.this);

            if (isInContainer(TOP_CONTAINER_ID, entranceView)) {
                return;
            }

            if (!isNeedToUseAnimation()) {
                return;
            }

            Queue<AnimationStep> hideQueue;
            Queue<AnimationStep> queue;

            // In adding-entrance mode only the current panel is hidden. Otherwise the whole menu
            // is reset, including the slider.
            if (isAddingEntrance()) {
                AnimatedProperty.reset(additionalContainer);

                // The bottom view is collapsed only when the reset setting is on and the sequencer
                // reports a collapsed bottom.
                if (AppSettings.getInstance().isResetOptionsEnabled() && crewTypesSettings.hasCollapsedBottom()) {
                    bottomView.collapse();
                }

                hideQueue = crewTypesSettings.createHideQueue();

                queue = crewTypesSettings.createShowQueue(DisplayingType.ADDING_ENTRANCE,
                        () -> prepareAddingEntrance(MainMenuView.this),
                        () -> finishAddingEntrance());
            } else {
                resetSliderAnimation();

                AnimatedProperty.reset(additionalContainer);

                if (AppSettings.getInstance().isResetOptionsEnabled() && crewTypesSettings.hasCollapsedBottom()) {
                    bottomView.collapse();
                }

                hideQueue = crewTypesSettings.createResetQueue(true, null);

                queue = crewTypesSettings.createShowQueue(DisplayingType.ADDING_ENTRANCE,
                        () -> prepareAddingEntranceReset(),
                        () -> finishAddingEntranceReset());
            }

            animationRunner.run(queue, hideQueue, animationFactory.addingEntrance());
        }

        /**
         * Shows the combo addresses panel without focus and drops the menu to the bottom position.
         */
        private void showBottomMenu() {
            addToContainer(TOP_CONTAINER_ID, comboAddressesView);
            comboAddressesView.setFocusable(false);
            dragAnimator.setPosition(BaseDragAnimator.Position.BOTTOM_POSITION);
            selectSavedAddressType();

            if (listener != null) {
                listener.hideOrderPanel();
                listener.resetSelection();
            }
        }

        private void showInfoContainer() {
            // Visibility alone does not undo a fade, so alpha is set back to 1 as well.
            bottomContainer.setVisibility(View.VISIBLE);
            bottomContainer.setAlpha(1f);
        }

        private void showBecomeDriver() {
            setWhiteBackground();
            hideDraggableContainer();

            // Work mode and crew type are set before the early return, so they change even when
            // the panel is already on screen. This screen clears the crew type.
            crewTypeInfoView.setWorkMode(CrewTypeInfoView.WorkMode.BECOME_DRIVER);
            crewTypeInfoView.setCrewType(null);

            if (isInContainer(TOP_CONTAINER_ID, crewTypeInfoView)) {
                return;
            }

            if (!isNeedToUseAnimation()) {
                addToContainer(TOP_CONTAINER_ID, crewTypeInfoView);
                return;
            }

            Queue<AnimationStep> hideQueue;

            // Coming from the empty or pre-screen state, the menu is fully reset. From any other
            // state only the current panel is hidden.
            if (previousDisplayingType == DisplayingType.NOTHING_SELECTED
                    || previousDisplayingType == DisplayingType.PRE_SCREEN) {
                resetSliderAnimation();
                hideQueue = crewTypesSettings.createResetQueue(true, null);
            } else {
                hideQueue = crewTypesSettings.createHideQueue();
            }

            // No prepare step is given. Only the finish step runs after the show.
            Queue<AnimationStep> queue = crewTypesSettings.createShowQueue(DisplayingType.BECOME_DRIVER, null,
                    () -> finishBecomeDriver());

            animationRunner.run(queue, hideQueue, animationFactory.createCrewTypeInfoCallback());
        }

        /**
         * The bottom view is attached but kept invisible with alpha 0 and GONE.
         * updateBottomView then decides what is displayed.
         */
        private void showHiddenBottomView() {
            if (AppSettings.getInstance().isResetOptionsEnabled()) {
                bottomView.collapse();
            }

            if (!isInContainer(BOTTOM_CONTAINER_ID, bottomView)) {
                addToContainer(BOTTOM_CONTAINER_ID, bottomView);
                bottomView.setAlpha(0f);
                bottomView.setVisibility(View.GONE);
            }

            updateBottomView();
        }

        private void showPartnerCrewType() {
            setWhiteBackground();
            hideDraggableContainer();

            // Unlike the become-driver screen, the crew type is left as it is here.
            crewTypeInfoView.setWorkMode(CrewTypeInfoView.WorkMode.PARTNER_CREW_TYPE);

            if (isInContainer(TOP_CONTAINER_ID, crewTypeInfoView)) {
                return;
            }

            if (!isNeedToUseAnimation()) {
                addToContainer(TOP_CONTAINER_ID, crewTypeInfoView);
                return;
            }

            Queue<AnimationStep> hideQueue;

            // A full reset happens only from the empty state or while an address is being
            // selected.
            if (previousDisplayingType == DisplayingType.NOTHING_SELECTED ||
                    previousDisplayingType == DisplayingType.SELECTING_DEPARTURE_ADDRESS ||
                    previousDisplayingType == DisplayingType.SELECTING_ARRIVAL_ADDRESS) {
                resetSliderAnimation();
                hideQueue = crewTypesSettings.createResetQueue(true, null);
            } else {
                hideQueue = crewTypesSettings.createHideQueue();
            }

            Queue<AnimationStep> queue = crewTypesSettings.createShowQueue(DisplayingType.FRAME_PARTNER, null,
                    () -> finishPartnerCrewType());

            animationRunner.run(queue, hideQueue, animationFactory.createCrewTypeInfoCallback());
        }

        /**
         * Rebuilds the crew screen. The crew container is emptied, container offsets are cleared,
         * and the bottom view is shown with only its main part and separator.
         */
        private void showCrewScreen() {
            clearContainer(CREW_TYPES_CONTAINER_ID);

            AnimatedProperty.reset(crewTypesContainer);
            AnimatedProperty.reset(additionalContainer);

            bottomView.setVisibility(View.VISIBLE);
            bottomView.getAdditionalGroup().setVisibility(View.GONE);
            bottomView.getBottomSeparator().setVisibility(View.VISIBLE);

            onDraggingStateChanged(false, false);

            // The crew group pager is refreshed and scrolled to its first page only when crew
            // groups are enabled and the pager exists.
            if (FeatureFlags.getInstance().isCrewGroupsEnabled() && crewGroupPager != null) {
                crewGroupPager.refresh();
                crewGroupPager.scrollToFirst();
            }
        }
    }

    /**
     * Transitions for the special transport screens.
     */
    private class TransportTransitions {
        private void showSpecialTransportOptions() {
            setWhiteBackground();
            showDraggableContainer();

            if (!isInContainer(TOP_CONTAINER_ID, carPanel)) {
                // The animated path runs only while the flag is unset and animation is allowed,
                // and it sets the flag. While the flag stays set, later calls place the panel
                // directly.
                if (!isCarPanelPending && isNeedToUseAnimation()) {
                    isCarPanelPending = true;
                    Queue<AnimationStep> hideQueue;

                    // These are the same three previous states that trigger a full reset on the
                    // partner crew screen.
                    if (previousDisplayingType != DisplayingType.NOTHING_SELECTED && previousDisplayingType != DisplayingType.SELECTING_DEPARTURE_ADDRESS && previousDisplayingType != DisplayingType.SELECTING_ARRIVAL_ADDRESS) {
                        hideQueue = crewTypesSettings.createHideQueue();
                    } else {
                        resetSliderAnimation();
                        hideQueue = crewTypesSettings.createResetQueue(true, null);
                    }


                    Queue<AnimationStep> queue = crewTypesSettings.createShowQueue(DisplayingType.SELECTING_SPECIAL_TRANSPORT_OPTIONS,
                            null,
                            this::restoreBottomViews);

                    animationRunner.run(queue, hideQueue, containerTransitions.showOrdersScreenCallback());
                } else {
                    addToContainer(TOP_CONTAINER_ID, carPanel);
                    // After a direct show, animation is switched back on so the next transition
                    // animates.
                    setNeedToUseAnimation(true);
                }
            }
        }

        private void showAddingSpecialTransport() {
            setWhiteBackground();
            showDraggableContainer();
            hideKeyboard(MainMenuView.this);

            if (isInContainer(TOP_CONTAINER_ID, addressesAndOrdersView)) {
                return;
            }

            if (!isNeedToUseAnimation()) {
                addToContainer(TOP_CONTAINER_ID, addressesAndOrdersView);
                return;
            }

            Queue<AnimationStep> hideQueue = crewTypesSettings.createHideQueue();

            // Three steps are passed here: collapse the bottom view, clear the top container, then
            // hide the additional group.
            Queue<AnimationStep> queue = crewTypesSettings.createShowQueue(DisplayingType.ADDING_SPECIAL_TRANSPORT,
                    this::resetBottomForSpecialTransport,
                    this::resetMainView,
                    this::hideAdditionalGroupClear);

            animationRunner.run(queue, hideQueue, containerTransitions.showMainScreenCallback());
        }

        private void resetBottomForSpecialTransport() {
            bottomView.collapse();
        }

        /**
         * Clears the top panel and hides the draggable container together.
         */
        private void resetMainView() {
            clearContainer(TOP_CONTAINER_ID);
            hideDraggableContainer();
        }

        private void hideAdditionalGroupClear() {
            bottomView.setAdditionalGroupShown(false);
            bottomView.getAdditionalGroup().setVisibility(View.GONE);
        }

        /**
         * Finish step for the options screen. The bottom view shows only its main group, and the
         * top and crew containers are emptied.
         */
        private void restoreBottomViews() {
            bottomView.setVisibility(View.VISIBLE);
            bottomView.setMainGroupShown(true);
            bottomView.getAdditionalGroup().setVisibility(View.GONE);
            clearContainer(TOP_CONTAINER_ID);
            clearContainer(CREW_TYPES_CONTAINER_ID);
        }

        private void showCommentView() {
            setWhiteBackground();
            showDraggableContainer();

            if (isInContainer(TOP_CONTAINER_ID, commentView)) {
                return;
            }

            addToContainer(TOP_CONTAINER_ID, commentView);

            // The position is stored and then applied to the main container at once, so the panel
            // opens fully expanded.
            dragAnimator.setPosition(BaseDragAnimator.Position.TOP_POSITION);
            dragAnimator.attachTo(mainContainer);
        }

        private void showTrackPanel() {
            setWhiteBackground();
            showDraggableContainer();

            if (isInContainer(TOP_CONTAINER_ID, mainPager)) {
                return;
            }

            addToContainer(TOP_CONTAINER_ID, mainPager);

            dragAnimator.setPosition(BaseDragAnimator.Position.TOP_POSITION);
            dragAnimator.attachTo(mainContainer);
        }

        private void hideAdditionalGroup() {
            bottomView.setAdditionalGroupShown(false);
            bottomView.getAdditionalGroup().setVisibility(View.GONE);
        }

        private void resetBottomForTransportWork() {
            bottomView.collapse();
        }

        private void hideMainContainer() {
            clearContainer(TOP_CONTAINER_ID);
        }

        private void showWorkTimeSelection() {
            setWhiteBackground();
            showDraggableContainer();

            if (isInContainer(TOP_CONTAINER_ID, workTimeView)) {
                return;
            }

            if (!isNeedToUseAnimation()) {
                return;
            }

            setWhiteBackground();
            showDraggableContainer();
            // The keyboard is hidden only on the animated path. The earlier returns leave it as it
            // was.
            hideKeyboard(MainMenuView.this);

            Queue<AnimationStep> hideQueue = crewTypesSettings.createHideQueue();

            // The step order is: collapse the bottom view, clear the top container, then hide the
            // additional group.
            Queue<AnimationStep> queue = crewTypesSettings.createShowQueue(DisplayingType.SELECTING_SPECIAL_TRANSPORT_WORK_TIME,
                    this::resetBottomForTransportWork,
                    this::hideMainContainer,
                    this::hideAdditionalGroup);

            animationRunner.run(queue, hideQueue, containerTransitions.showPaymentScreenCallback());
        }

        private void showAdditionalGroup() {
            // The group is prepared for a fade-in before it becomes visible.
            AnimatedProperty.prepareFadeIn(bottomView.getAdditionalGroup());
            AnimatedProperty.reset(additionalContainer);
            bottomView.getAdditionalGroup().setVisibility(View.VISIBLE);
        }

        /**
         * Shows the additional group at full opacity and hides the main group, so only one group
         * of the bottom view is visible.
         */
        private void showAdditionalGroupWithBottom() {
            clearContainer(TOP_CONTAINER_ID);
            bottomView.setAdditionalGroupShown(true);
            bottomView.getAdditionalGroup().setAlpha(1);
            bottomView.setMainGroupShown(false);
        }

        private void showSpecialTransportDetails() {
            setWhiteBackground();
            showDraggableContainer();

            if (isInContainer(TOP_CONTAINER_ID, specialTransportDetailsView)) {
                return;
            }

            addToContainer(TOP_CONTAINER_ID, specialTransportDetailsView);

            dragAnimator.setPosition(BaseDragAnimator.Position.TOP_POSITION);
            dragAnimator.attachTo(mainContainer);
        }

        /**
         * Finish step after the entrance is added from a pre-order. It leaves the bottom view in
         * the same state as restoreBottomViews.
         */
        private void restoreBottomAfterPreOrder() {
            bottomView.setVisibility(View.VISIBLE);
            bottomView.setMainGroupShown(true);
            bottomView.getAdditionalGroup().setVisibility(View.GONE);
            clearContainer(TOP_CONTAINER_ID);
            clearContainer(CREW_TYPES_CONTAINER_ID);
        }

        private void showAvailableSpecialTransport() {
            setWhiteBackground();
            showDraggableContainer();
            hideKeyboard(MainMenuView.this);

            if (isInContainer(TOP_CONTAINER_ID, contentView)) {
                return;
            }

            if (!isNeedToUseAnimation()) {
                addToContainer(TOP_CONTAINER_ID, contentView);
                return;
            }

            Queue<AnimationStep> hideQueue;

            hideQueue = crewTypesSettings.createHideQueue();

            Queue<AnimationStep> queue = crewTypesSettings.createShowQueue(DisplayingType.SELECTING_AVAILABLE_SPECIAL_TRANSPORT,
                    this::showAdditionalGroup,
                    this::showAdditionalGroupWithBottom);

            animationRunner.run(queue, hideQueue, containerTransitions.showMenuScreenCallback());
        }

        private void showAddingEntranceFromPreOrder() {
            setWhiteBackground();
            showDraggableContainer();
            hideKeyboard(MainMenuView.this);

            if (isInContainer(TOP_CONTAINER_ID, entranceView)) {
                return;
            }

            if (!isNeedToUseAnimation()) {
                return;
            }

            // Coming from a pre-order, the menu is always fully reset, without the adding-entrance
            // mode check used on the main screen.
            resetSliderAnimation();
            Queue<AnimationStep> hideQueue = crewTypesSettings.createResetQueue(true, null);

            Queue<AnimationStep> queue = crewTypesSettings.createShowQueue(DisplayingType.ADDING_ENTRANCE,
                    null,
                    this::restoreBottomAfterPreOrder);

            animationRunner.run(queue, hideQueue, animationFactory.addingEntrance());
        }
    }

    /**
     * Callbacks from the menu to its host. Every call in this class first checks that the listener
     * is not null.
     */
    public interface MainMenuListener {

        void hideOrderPanel();

        void hideSpinner2();

        void dismiss();

        void clearOrder();

        void onAddressSelected(Address address, String source);

        void onArrivalSuggestionsShown();

        void onArrivalSuggestedSelected();

        void onAddressInputChanged(AddressInput mode);

        void onOrderTypeChanged();

        void clearFilters();

        void onMenuHeightChanged(int heightPx);

        void onAddressesShown();

        void onAddressesHidden();

        void clearSelection();

        void onClose();

        void hideSpinner();

        void onFooterValueChanged(double value);

        void expandMenu();

        void collapseMenu();

        void onAuctionRequested();

        void onCancel();

        void onPauseRequested();

        void onCommentChanged(String comment);

        void disableButtons();

        /**
         * The caller animates the expansion. The callback runs when the animation ends.
         */
        void animateExpand(View container, View container_two,
                           View addresses_combo, View[] views,
                           int addresses_height, int remaining_h,
                           PropertyAnimator.AnimationEndListener onAnimationEndListener);

        void onDisplayingTypeChanged(DisplayingType displayingType);

        void hideBottomSheet();

        void onSwitchChanged(boolean checked);

        void dismissDialog();

        void hideTopDivider();

        void onExpandedChanged(boolean expanded);

        void attachBottomView(ExpandableDetailView bottomView);

        /**
         * The caller animates the collapse. full_offset is the total distance of the move.
         */
        void animateCollapse(View view_child, View addresses_combo,
                             View anchor_view, View[] duplicate_views,
                             int full_offset, PropertyAnimator.AnimationEndListener onAnimationEndListener);

        void onDismiss();

        void hideBottom();

        void hideProgress();

        void detachBottomView(ExpandableDetailView bottomView);

        void onBack();

        /**
         * Asks the host whether it will take the back press.
         */
        boolean canHandleBack();
    }
}
