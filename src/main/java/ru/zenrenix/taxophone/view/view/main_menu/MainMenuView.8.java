package ru.zenrenix.taxophone.view.view.main_menu;

import android.view.View;
import android.view.ViewGroup;

import java.util.Queue;

import animationqueue.AnimationQueueRunner;
import animationqueue.QueuedAnimation;

import menustate.MenuAnimationPlanner;

import model.Address;
import model.AddressType;
import model.DisplayingType;

import panels.DriverPanel;
import panels.MapPanel;
import panels.OrderPanel;
import panels.PaymentPanel;
import panels.PromoPanel;
import panels.RoutePanel;
import panels.SearchPanel;
import ru.zenrenix.taxophone.R;
import ru.zenrenix.taxophone.utils.animation_utils.AnimatedProperty;
import ru.zenrenix.taxophone.utils.animation_utils.PropertyAnimator;
import ru.zenrenix.taxophone.view.view.base.BaseFormView;
import ru.zenrenix.taxophone.view.view.base.DraggableLayout;
import ru.zenrenix.taxophone.view.view.base.InterceptableFrameLayout;

import settings.AppSettings;

/**
 * Main menu form. It reacts to callbacks from its child views and panels. Screen changes go
 * through MainMenuTransitions, which attaches views to the main, crew-types and bottom containers
 * and hands animation queues to animationRunner.
 */
public class MainMenuView extends BaseFormView implements
    AddressesView.AddressesListener, ExpandableDetailView.Listener,
    BusWithLocationsView.Listener,
    MenuOptionsView.Listener,
    MenuTariffView.Listener, OrderPanel.Listener, DriverPanel.Listener, RoutePanel.Listener,
    DraggableLayout.Listener, MenuPagerView.PageListener, MenuSelectRequirementsListView.Listener,
    MenuSelectPreOrderView.Listener, CrewTypesView.Listener, CancelOrderView.Listener,
    MenuCommentView.Listener, MenuTrackListView.Listener, PhoneToDialView.Listener, PaymentPanel.Listener,
    MenuHintView.Listener, PromoPanel.Listener, SearchPanel.Listener,
    ComboCrewTypesView.Listener,
    MenuBonusView.Listener, BonusPointsView.Listener, MenuCallback, MenuPreScreenView.Listener, MenuComboAddressesView.Listener,
    MenuTimerView.Listener, MenuWaitingView.Listener, AuctionPriceView.ValueListener {

    private MapPanel mapPanel;
    private SearchPanel searchPanel;
    private PromoPanel promoPanel;
    private CrewGroupDetailInfoPagerView crewGroupDetailInfoPagerView;
    private CrewTypesView crewTypesView;
    private CancelOrderView cancelOrderView;
    private BonusPointsView bonusPointsView;
    private MenuBonusView menuBonusView;
    private MenuWaitingView waitingView;
    private MenuAnimationPlanner animationPlanner;
    private AnimationQueueRunner animationRunner;
    private MenuAnimationFactory animationFactory;
    private MainMenuListener listener;
    private DisplayingType displayingType;
    private DisplayingType previousDisplayingType;
    private ViewGroup topContainer;
    private ViewGroup crewTypeGroupContainer;
    private InterceptableFrameLayout displayContainer;
    private ViewGroup topPanelContainer;
    private ViewGroup bottomPanelContainer;
    private AddressesView addressesView;
    private ExpandableDetailView expandableDetailView;
    private ComboCrewTypesView comboCrewTypesView;
    private BusWithLocationsView busWithLocationsView;
    private final r9.a_2<Integer> valueSubject = r9.a_2.j0();

    public interface MainMenuListener {
        void onBack();

        void onClose();

        void onSwitchChanged(boolean enabled);

        void onCancel();

        void animateExpand(View parentPanel, View iconPanel, View shadowPanel,
                           View[] buttons, int startAlphaBtn, int duration, PropertyAnimator.AnimationEndListener listener);

        void clearSelection();

        void animateCollapse(View parentPanel, View iconPanel, View shadowPanel,
                             View[] buttons, int duration, PropertyAnimator.AnimationEndListener listener);

        boolean canHandleBack();

        void onAddressSelected(Address selectedAddress,
                               String addressFromView);

        void onExpandedChanged(boolean expanded);

        void clearFilters();

        void hideSpinner();

        void disableButtons();

        void expandMenu();

        void collapseMenu();

        void hideBottom();

        void onArrivalSuggestedSelected();

        void onMenuHeightChanged(int height);

        void onFooterValueChanged(double footerValue);

        void onArrivalSuggestionsShown();

        void onCommentChanged(String comment);

        void onAddressesHidden();

        void onAddressesShown();

        void onAuctionRequested();

        void onDismiss();

        void attachBottomView(ExpandableDetailView detailView);

        void dismissDialog();

        void dismiss();

        void onOrderTypeChanged();

        void hideOrderPanel();

        void clearOrder();

        void onPauseRequested();

        void onDisplayingTypeChanged(DisplayingType type);

        void onAddressInputChanged(AddressType addressType);

        void onPreOrderRequested();

        void onCommentRequested();

        void onPhoneRequested();

        void onBonusRequested();

        void detachBottomView(ExpandableDetailView detailView);
    }

    /**
     * Each method is one step of a menu transition. Several are passed as callbacks into the
     * planner's queues, so they run in the order the queues play them.
     */
    private class MainMenuTransitions {
        private void showMainAndCrewTypes() {
            busWithLocationsView.setVisibility(View.VISIBLE);
            expandableDetailView.setVisibility(View.VISIBLE);
            // The addresses view always goes into the main container. The bus view is attached
            // only when the planner needs it.
            attachToContainer(R.id.main_view_container, addressesView);

            if (animationPlanner.needsBusTypesView()) {
                attachToContainer(R.id.crew_types_view_container, busWithLocationsView);
            }
            // Attaching is skipped when the bottom view is already there, so it is not added
            // twice.
            if (!isAttached(R.id.bottom_view_container, expandableDetailView)) {
                attachToContainer(R.id.bottom_view_container, expandableDetailView);
            }
            onDraggingStateChanged(true, true);
        }

        private void transitionToView(DisplayingType nextType, View nextView) {
            setWhiteBackground();
            showDraggableContainer();


            // The attachment check uses the current displayingType, not nextType. Only
            // BONUS_SELECT checks menuBonusView; every other type checks bonusPointsView, whatever
            // nextView is.
            BaseFormView view = (displayingType == DisplayingType.BONUS_SELECT) ?
                    menuBonusView : bonusPointsView;


            if (!isAttached(R.id.main_view_container, view)) {
                if (isAnimationAllowed()) {
                    Queue<QueuedAnimation> startQueue;
                    Queue<QueuedAnimation> afterImportantQueue;

                    if (AppSettings.getInstance().isFullMenuMode()) {
                        AnimatedProperty.stopAnimation(bottomPanelContainer);

                        // The finish callback re-enables and rebinds the bottom buttons. The
                        // second callback hides the additional group during the start queue.
                        startQueue = animationPlanner.createStartQueue(nextType, MainMenuTransitions.this::finishPreOrder, MainMenuTransitions.this::hideAdditionalGroup);
                        afterImportantQueue = animationPlanner.createDefaultQueue();

                    } else if (AppSettings.getInstance().isCompactMenuMode() && animationPlanner.hasAdditionalGroup()) {
                        afterImportantQueue = animationPlanner.createDefaultQueue();
                        startQueue = animationPlanner.createStartQueue(nextType, () -> {
                            bindAnimationButtons();
                        }, MainMenuTransitions.this::hideCrewTypeView);
                    } else return;

                    // Start queue first, then the after-important queue, with the view transition
                    // the runner plays between them. When animation is not allowed, nextView is
                    // attached directly instead.
                    animationRunner.run(startQueue, afterImportantQueue, animationFactory.createViewTransition(nextView));
                } else
                    attachToContainer(R.id.main_view_container, nextView);
            }
        }

        private void hideTopContainerA() {
            topContainer.setVisibility(View.GONE);
        }

        private void transitionToFilter(DisplayingType nextType, View nextView) {
            setWhiteBackground();
            showDraggableContainer();
            // The filter content is placed into cancelOrderView before the attachment check. The
            // content is updated even when the view is already shown.
            cancelOrderView.setContent(nextView);


            if (!isAttached(R.id.main_view_container, cancelOrderView)) {
                if (isAnimationAllowed()) {
                    Queue<QueuedAnimation> startQueue;
                    Queue<QueuedAnimation> afterImportantQueue;

                    if (AppSettings.getInstance().isFullMenuMode()) {
                        AnimatedProperty.stopAnimation(bottomPanelContainer);

                        startQueue = animationPlanner.createStartQueue(nextType, MainMenuTransitions.this::finishBusSelection, MainMenuTransitions.this::hideAdditionalGroupLater);

                        // A visible top container keeps the default queue. A hidden one resets the
                        // slider first and plays the hide queue instead.
                        if (topContainer.getVisibility() == View.VISIBLE) {
                            afterImportantQueue = animationPlanner.createDefaultQueue();
                        } else {
                            resetSliderAnimation();
                            afterImportantQueue = animationPlanner.createHideQueue(true, null);
                        }

                    } else if (AppSettings.getInstance().isCompactMenuMode() && animationPlanner.hasAdditionalGroup()) {
                        afterImportantQueue = animationPlanner.createDefaultQueue();
                        // In compact mode the start queue rebinds buttons and hides the crew types
                        // view rather than the additional group.
                        startQueue = animationPlanner.createStartQueue(nextType, () -> {
                            bindAnimationButtons();
                        }, MainMenuTransitions.this::hideCrewTypeViewLater);
                    } else return;

                    animationRunner.run(startQueue, afterImportantQueue, animationFactory.createFilterTransition());
                } else
                    attachToContainer(R.id.main_view_container, cancelOrderView);
            }
        }

        private void resetOverlay() {
            displayContainer.removeAllViews();
            AnimatedProperty.stopAnimation(topPanelContainer);
            AnimatedProperty.stopAnimation(bottomPanelContainer);
            // Only these previous screens had the draggable container taken away, so only they
            // restore it.
            if (previousDisplayingType == DisplayingType.SELECTING_CREW_TYPE || previousDisplayingType == DisplayingType.BECOME_DRIVER || previousDisplayingType == DisplayingType.OFFER)
                showDraggableContainer();


            if (animationPlanner.hasAdditionalGroup()) {
                expandableDetailView.getAdditionalGroup().setVisibility(View.VISIBLE);
            }
        }

        private void showPreOrderScreen() {
            setWhiteBackground();
            showDraggableContainer();
            busWithLocationsView.setNeedToFilterBuses(true);


            // Already showing the combo screen means the transition has run. Re-entering skips the
            // whole animation so queues are not stacked.
            if (!isAttached(R.id.main_view_container, comboCrewTypesView)) {
                resetSliderAnimation();

                AnimatedProperty.stopAnimation(bottomPanelContainer);

                expandableDetailView.refreshButtons();

                Queue<QueuedAnimation> afterImportantQueue = animationPlanner.createHideQueue(true, null);


                // prepareCrewScreen runs at the start of the queue and makes the views
                // transparent. The queued animation is then what brings them back.
                Queue<QueuedAnimation> startQueue = animationPlanner.createStartQueue(DisplayingType.SELECTING_CREW, MainMenuTransitions.this::prepareCrewScreen);
                animationRunner.run(startQueue, afterImportantQueue, animationFactory.createPreOrderTransition());
            }
        }

        private void restoreCrewTypes() {
            busWithLocationsView.setVisibility(View.VISIBLE);
            expandableDetailView.setVisibility(View.VISIBLE);
            attachToContainer(R.id.main_view_container, addressesView);

            // A fade may have left the additional group partly transparent. Alpha is forced back
            // to 1 only when it is below 1.
            if (animationPlanner.hasAdditionalGroup() && expandableDetailView.getAdditionalGroup().getAlpha() < 1f)
                expandableDetailView.getAdditionalGroup().setAlpha(1f);

            if (animationPlanner.needsBusTypesView())
                if (!isAttached(R.id.crew_types_view_container, busWithLocationsView)) {
                    attachToContainer(R.id.crew_types_view_container, busWithLocationsView);
                }

            // The anchor view comes back only after the bus-selected or nothing-selected states.
            if (previousDisplayingType == DisplayingType.BUS_SELECTED || previousDisplayingType == DisplayingType.NOTHING_SELECTED)
                showAnchorView();

            busWithLocationsView.getTopDivider().setVisibility(View.VISIBLE);
        }

        private void hideTopContainerB() {
            topContainer.setVisibility(View.GONE);
        }

        private void hideTopContainerC() {
            topContainer.setVisibility(View.GONE);
        }

        private void resetOverlayAndHide() {
            displayContainer.removeAllViews();
            AnimatedProperty.stopAnimation(bottomPanelContainer);
            // Returning from an overlay screen restores the draggable container. Returning from a
            // settings list re-enables the bottom buttons, which that list disabled. Other
            // previous types change neither.
            if (previousDisplayingType == DisplayingType.SELECTING_CREW_TYPE || previousDisplayingType == DisplayingType.PARTNER ||
                    previousDisplayingType == DisplayingType.BECOME_DRIVER || previousDisplayingType == DisplayingType.OFFER
                    || previousDisplayingType == DisplayingType.FRAME_PARTNER) {
                showDraggableContainer();
            } else if (previousDisplayingType == DisplayingType.SELECTING_REQUIREMENTS
                    || previousDisplayingType == DisplayingType.SELECTING_PAYMENT_OPTIONS
                    || previousDisplayingType == DisplayingType.SELECTING_PRE_ORDER_TIME) {
                expandableDetailView.setButtonsEnabled(true);
            }
        }

        private void showMainMenuFully() {
            if (animationPlanner.needsBusTypesView()) {
                busWithLocationsView.setVisibility(View.VISIBLE);
            }
            expandableDetailView.setVisibility(View.VISIBLE);

            attachToContainer(R.id.main_view_container, addressesView);
            // When bus types are not needed, the crew-types container is emptied, so no earlier
            // view stays there.
            if (animationPlanner.needsBusTypesView())
                attachToContainer(R.id.crew_types_view_container, busWithLocationsView);
            else
                detachFromContainer(R.id.crew_types_view_container);

            if (animationPlanner.showsAdditionalGroupOnMain())
                expandableDetailView.getAdditionalGroup().setVisibility(View.VISIBLE);

            // getDimension returns pixels as a float and the cast truncates. For example, 12.75
            // becomes 12.
            int defaultCornerRadius = (int) getResources().getDimension(R.dimen.screen_default_corner_radius);

            AnimatedProperty.setCornerRadius(expandableDetailView.getBottomSeparator(), defaultCornerRadius);
            expandableDetailView.getBottomSeparator().setAlpha(1f);
        }

        private void clearContainers() {
            AnimatedProperty.stopAnimation(topPanelContainer);
            AnimatedProperty.stopAnimation(bottomPanelContainer);

            if (previousDisplayingType == DisplayingType.BUS_SELECTED || previousDisplayingType == DisplayingType.NOTHING_SELECTED)
                showAnchorView();
        }

        private void showAdditionalOnInput() {
            busWithLocationsView.setVisibility(View.GONE);

            // Shown state is restored before the group is made visible. Without this, a group
            // hidden by an earlier animation would appear with its faded values.
            if (animationPlanner.hasAdditionalGroup() && (previousDisplayingType == DisplayingType.ADDING_COMMENT
                    || previousDisplayingType == DisplayingType.ADDING_PHONE || previousDisplayingType == DisplayingType.CODE_INPUT
                    || previousDisplayingType == DisplayingType.BONUS_SELECT)) {
                AnimatedProperty.restoreShownState(expandableDetailView.getAdditionalGroup());
                expandableDetailView.getAdditionalGroup().setVisibility(View.VISIBLE);
            }
            bindAnimationButtons();
        }

        private void showAdditionalForComment() {
            if (animationPlanner.hasAdditionalGroup() &&
                    (previousDisplayingType == DisplayingType.ADDING_COMMENT || previousDisplayingType == DisplayingType.ADDING_PHONE)) {
                expandableDetailView.getAdditionalGroup().setVisibility(View.VISIBLE);
            }
        }

        /**
         * Coming back from comment or phone input shows the restored crew types at once. From
         * SELECTING_CREW_TYPE they stay invisible while the group container is restored. Otherwise
         * they are attached invisible so a later animation can reveal them.
         */
        private void finishCrewTypeSelection() {
            if (animationPlanner.needsCrewTypesView()) {
                if (previousDisplayingType == DisplayingType.ADDING_COMMENT || previousDisplayingType == DisplayingType.ADDING_PHONE) {
                    AnimatedProperty.restoreShownState(crewTypesView);
                    crewTypesView.setVisibility(View.VISIBLE);
                } else if (previousDisplayingType == DisplayingType.SELECTING_CREW_TYPE) {
                    crewTypesView.setVisibility(View.INVISIBLE);
                    AnimatedProperty.restoreShownState(crewTypeGroupContainer);
                } else {
                    crewTypesView.setVisibility(View.INVISIBLE);
                    attachToContainer(R.id.crew_types_view_container, crewTypesView);
                }
            }
            showDraggableContainer();
            // After INVOICE_AMOUNT both the top panel and crew types are restored. The crew types
            // view is re-attached only if it is not already in its container.
            if (previousDisplayingType == DisplayingType.INVOICE_AMOUNT) {
                AnimatedProperty.restoreShownState(topPanelContainer);
                AnimatedProperty.restoreShownState(crewTypesView);
                if (!isAttached(R.id.crew_types_view_container, crewTypesView)) {
                    attachToContainer(R.id.crew_types_view_container, crewTypesView);
                }
            }

            bindAnimationButtons();

            // Animation on the bottom panel is stopped only when returning from comment or phone
            // input.
            if (previousDisplayingType == DisplayingType.ADDING_COMMENT || previousDisplayingType == DisplayingType.ADDING_PHONE) {
                AnimatedProperty.stopAnimation(bottomPanelContainer);
            }
        }

        private void showCrewTypesAndAnimate() {
            crewTypesView.setVisibility(View.VISIBLE);
            crewTypesView.playShowAnimation();
        }

        private void animateCrewTypesIn() {
            if (animationPlanner.needsCrewTypesView()) {
                // post() defers the show animation to a later main-thread message. The attach in
                // the SELECTING_CREW_TYPE branch below therefore runs before the view is made
                // visible and animated.
                crewTypesView.post(MainMenuTransitions.this::showCrewTypesAndAnimate);
                if (previousDisplayingType == DisplayingType.ADDING_COMMENT || previousDisplayingType == DisplayingType.ADDING_PHONE) {
                    AnimatedProperty.stopAnimation(crewTypesView);
                } else if (previousDisplayingType == DisplayingType.SELECTING_CREW_TYPE) {
                    // Buttons stay disabled while crew types are brought in over the previous crew
                    // type selection.
                    expandableDetailView.setButtonsEnabled(false);
                    attachToContainer(R.id.crew_types_view_container, crewTypesView);
                }
            } else {
                detachFromContainer(R.id.crew_types_view_container);
            }
        }

        private void hideMainAndCrewTypes() {
            detachFromContainer(R.id.main_view_container);
            detachFromContainer(R.id.crew_types_view_container);
        }

        /**
         * The button refresh and additional group restore happen only in full menu mode. Animation
         * buttons are rebound in every mode.
         */
        private void resetAfterBusy() {
            if (AppSettings.getInstance().isFullMenuMode()) {
                expandableDetailView.refreshButtons();
                if (animationPlanner.hasAdditionalGroup()) {
                    expandableDetailView.getAdditionalGroup().setVisibility(View.VISIBLE);
                }
            }
            bindAnimationButtons();
        }

        /**
         * The additional group is hidden while the bottom view stays visible with enabled buttons.
         * The main and crew containers are emptied.
         */
        private void showBottomWithoutAdditional() {
            expandableDetailView.setVisibility(View.VISIBLE);
            expandableDetailView.setButtonsEnabled(true);
            expandableDetailView.getAdditionalGroup().setVisibility(View.GONE);
            detachFromContainer(R.id.main_view_container);
            detachFromContainer(R.id.crew_types_view_container);
        }

        private void hideCrewTypesAnimated() {
            detachFromContainer(R.id.crew_types_view_container);
            AnimatedProperty.stopAnimation(crewTypesView);
            // Animation is switched back on after the crew types are removed.
            setNeedToUseAnimation(true);
        }

        private void hideCrewTypesAndBottom() {
            detachFromContainer(R.id.crew_types_view_container);
            detachFromContainer(R.id.bottom_view_container);
        }

        private void hideTopDivider() {
            busWithLocationsView.getTopDivider().setVisibility(View.INVISIBLE);
        }

        private void showMainCrewsScreen() {
            detachFromContainer(R.id.main_view_container);
            AnimatedProperty.stopAnimation(displayContainer);
            if (previousDisplayingType == DisplayingType.SELECTING_CREW_TYPE) {
                showDraggableContainer();
            }
            hideAnchorView();
            if (!isAttached(R.id.crew_types_view_container, busWithLocationsView)) {
                attachToContainer(R.id.crew_types_view_container, busWithLocationsView);
            }
            // The additional group is hidden before the bottom view is attached, so it is never
            // shown on this screen. An already attached bottom view keeps its current state.
            if (!isAttached(R.id.bottom_view_container, expandableDetailView)) {
                expandableDetailView.getAdditionalGroup().setVisibility(View.GONE);
                attachToContainer(R.id.bottom_view_container, expandableDetailView);
            }
            topContainer.setVisibility(View.GONE);

            // The listener may be null here, so every call on it is guarded.
            if (listener != null)
                listener.onPauseRequested();

            // Crew group and type are cleared before MAIN_SCREEN_CREWS is reported, so the
            // listener sees the reset selection.
            AppSettings.getInstance().resetCrewGroup();
            AppSettings.getInstance().resetCrewType();

            if (listener != null) {
                listener.onPauseRequested();
                listener.onAddressInputChanged(AddressType.MAIN_SCREEN_CREWS);
            }

            if (busWithLocationsView.getVisibility() != View.VISIBLE) {
                busWithLocationsView.setVisibility(View.VISIBLE);
            }
            showDraggableContainer();
        }

        private void hideCrewAndBottomViews() {
            detachFromContainer(R.id.crew_types_view_container);
            detachFromContainer(R.id.bottom_view_container);
        }

        /**
         * Acts only in compact menu mode. In full mode the crew types container is left untouched.
         */
        private void showCrewTypesIfCrewMode() {
            if (AppSettings.getInstance().isCompactMenuMode()) {
                detachFromContainer(R.id.crew_types_view_container);
                AnimatedProperty.stopAnimation(crewTypesView);
            }
        }

        private void collapseCrewAndBottom() {
            detachFromContainer(R.id.crew_types_view_container);
            detachFromContainer(R.id.bottom_view_container);
        }

        /**
         * The bottom view stays attached whenever the planner keeps it.
         */
        private void hideBottomIfNotUnlimited() {
            if (!animationPlanner.keepsBottomView()) {
                detachFromContainer(R.id.bottom_view_container);
            }
        }

        private void hideCrewTypes() {
            detachFromContainer(R.id.crew_types_view_container);
        }

        private void finishPreOrder() {
            expandableDetailView.refreshButtons();
            expandableDetailView.setButtonsEnabled(true);
            bindAnimationButtons();
        }

        private void hideAdditionalGroup() {
            expandableDetailView.getAdditionalGroup().setVisibility(View.GONE);
        }

        private void hideCrewTypeView() {
            crewTypesView.setVisibility(View.GONE);
        }

        private void finishBusSelection() {
            expandableDetailView.refreshButtons();
            expandableDetailView.setButtonsEnabled(true);
            bindAnimationButtons();
        }

        private void hideAdditionalGroupLater() {
            expandableDetailView.getAdditionalGroup().setVisibility(View.GONE);
        }

        private void hideCrewTypeViewLater() {
            crewTypesView.setVisibility(View.GONE);
        }


        // Views start transparent so the queued animation can fade them in.
        private void prepareCrewScreen() {
            busWithLocationsView.setAlpha(0f);


            // Attaching is done only when missing, so a view already in the crew container is not
            // added again.
            if (animationPlanner.needsBusTypesView()) {
                if (!isAttached(R.id.crew_types_view_container, busWithLocationsView)) {
                    attachToContainer(R.id.crew_types_view_container, busWithLocationsView);
                }
            }
            // The bottom view starts transparent as well, before it is attached.
            expandableDetailView.setAlpha(0f);
            if (!isAttached(R.id.bottom_view_container, expandableDetailView)) {
                attachToContainer(R.id.bottom_view_container, expandableDetailView);
            }
        }
    }
}
