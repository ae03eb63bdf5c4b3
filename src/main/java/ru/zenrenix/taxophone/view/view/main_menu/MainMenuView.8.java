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
    CrewTypeSelectView.Listener,
    MenuOptionsView.Listener,
    MenuTariffView.Listener, OrderPanel.Listener, DriverPanel.Listener, RoutePanel.Listener,
    DraggableLayout.Listener, MenuPagerView.PageListener, MenuSelectRequirementsListView.Listener,
    MenuSelectPreOrderView.Listener, CrewTypesInfoView.Listener, CancelOrderView.Listener,
    MenuCommentView.Listener, MenuTrackListView.Listener, PhoneToDialView.Listener, PaymentPanel.Listener,
    MenuHintView.Listener, PromoPanel.Listener, SearchPanel.Listener,
    MenuInfoPanelView.Listener,
    MenuBonusView.Listener, PromoCodeInputView.Listener, MenuCallback, MenuPreScreenView.Listener, MenuComboAddressesView.Listener,
    MenuTimerView.Listener, MenuWaitingView.Listener, AuctionPriceView.ValueListener {

    private MapPanel mapPanel;
    private SearchPanel searchPanel;
    private PromoPanel promoPanel;
    private CrewGroupDetailInfoPagerView crewGroupPager;
    private CrewTypesInfoView crewTypesInfoView;
    private CancelOrderView cancelOrderView;
    private PromoCodeInputView promoCodeView;
    private MenuBonusView bonusView;
    private MenuWaitingView waitingView;
    private CrewTypesSettings crewTypesSettings;
    private AnimationRunner animationRunner;
    private MenuAnimationFactory animationFactory;
    private MainMenuListener listener;
    private DisplayingType displayingType;
    private DisplayingType previousDisplayingType;
    private ViewGroup topContainer;
    private ViewGroup crewTypeGroupContainer;
    private InterceptableFrameLayout mainContainer;
    private ViewGroup crewTypesContainer;
    private ViewGroup additionalContainer;
    private AddressesView addressesView;
    private ExpandableDetailView bottomView;
    private MenuInfoPanelView infoPanelView;
    private CrewTypeSelectView crewTypesView;
    private final r9.a_2<Integer> menuHeightSubject = r9.a_2.j0();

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

        void onAddressInputChanged(AddressInput addressType);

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
            crewTypesView.setVisibility(View.VISIBLE);
            bottomView.setVisibility(View.VISIBLE);
            // The addresses view always goes into the main container. The bus view is attached
            // only when the planner needs it.
            addToContainer(R.id.main_view_container, addressesView);

            if (crewTypesSettings.needsBusTypesView()) {
                addToContainer(R.id.crew_types_view_container, crewTypesView);
            }
            // Attaching is skipped when the bottom view is already there, so it is not added
            // twice.
            if (!isInContainer(R.id.bottom_view_container, bottomView)) {
                addToContainer(R.id.bottom_view_container, bottomView);
            }
            onDraggingStateChanged(true, true);
        }

        private void transitionToView(DisplayingType nextType, View nextView) {
            setWhiteBackground();
            showDraggableContainer();


            // The attachment check uses the current displayingType, not nextType. Only
            // BONUS_SELECT checks bonusView; every other type checks promoCodeView, whatever
            // nextView is.
            BaseFormView view = (displayingType == DisplayingType.BONUS_SELECT) ?
                    bonusView : promoCodeView;


            if (!isInContainer(R.id.main_view_container, view)) {
                if (isNeedToUseAnimation()) {
                    Queue<AnimationStep> startQueue;
                    Queue<AnimationStep> afterImportantQueue;

                    if (AppSettings.getInstance().isFullMenuMode()) {
                        AnimatedProperty.stopAnimation(additionalContainer);

                        // The finish callback re-enables and rebinds the bottom buttons. The
                        // second callback hides the additional group during the start queue.
                        startQueue = crewTypesSettings.createStartQueue(nextType, MainMenuTransitions.this::finishPreOrder, MainMenuTransitions.this::hideAdditionalGroup);
                        afterImportantQueue = crewTypesSettings.createDefaultQueue();

                    } else if (AppSettings.getInstance().isCompactMenuMode() && crewTypesSettings.hasAdditionalGroup()) {
                        afterImportantQueue = crewTypesSettings.createDefaultQueue();
                        startQueue = crewTypesSettings.createStartQueue(nextType, () -> {
                            bindAnimationButtons();
                        }, MainMenuTransitions.this::hideCrewTypeView);
                    } else return;

                    // Start queue first, then the after-important queue, with the view transition
                    // the runner plays between them. When animation is not allowed, nextView is
                    // attached directly instead.
                    animationRunner.run(startQueue, afterImportantQueue, animationFactory.createViewCallback(nextView));
                } else
                    addToContainer(R.id.main_view_container, nextView);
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


            if (!isInContainer(R.id.main_view_container, cancelOrderView)) {
                if (isNeedToUseAnimation()) {
                    Queue<AnimationStep> startQueue;
                    Queue<AnimationStep> afterImportantQueue;

                    if (AppSettings.getInstance().isFullMenuMode()) {
                        AnimatedProperty.stopAnimation(additionalContainer);

                        startQueue = crewTypesSettings.createStartQueue(nextType, MainMenuTransitions.this::finishBusSelection, MainMenuTransitions.this::hideAdditionalGroupLater);

                        // A visible top container keeps the default queue. A hidden one resets the
                        // slider first and plays the hide queue instead.
                        if (topContainer.getVisibility() == View.VISIBLE) {
                            afterImportantQueue = crewTypesSettings.createDefaultQueue();
                        } else {
                            resetSliderAnimation();
                            afterImportantQueue = crewTypesSettings.createHideQueue(true, null);
                        }

                    } else if (AppSettings.getInstance().isCompactMenuMode() && crewTypesSettings.hasAdditionalGroup()) {
                        afterImportantQueue = crewTypesSettings.createDefaultQueue();
                        // In compact mode the start queue rebinds buttons and hides the crew types
                        // view rather than the additional group.
                        startQueue = crewTypesSettings.createStartQueue(nextType, () -> {
                            bindAnimationButtons();
                        }, MainMenuTransitions.this::hideCrewTypeViewLater);
                    } else return;

                    animationRunner.run(startQueue, afterImportantQueue, animationFactory.createDetailsCallback());
                } else
                    addToContainer(R.id.main_view_container, cancelOrderView);
            }
        }

        private void resetOverlay() {
            mainContainer.removeAllViews();
            AnimatedProperty.stopAnimation(crewTypesContainer);
            AnimatedProperty.stopAnimation(additionalContainer);
            // Only these previous screens had the draggable container taken away, so only they
            // restore it.
            if (previousDisplayingType == DisplayingType.SELECTING_CREW_TYPE || previousDisplayingType == DisplayingType.BECOME_DRIVER || previousDisplayingType == DisplayingType.OFFER)
                showDraggableContainer();


            if (crewTypesSettings.hasAdditionalGroup()) {
                bottomView.getAdditionalGroup().setVisibility(View.VISIBLE);
            }
        }

        private void showPreOrderScreen() {
            setWhiteBackground();
            showDraggableContainer();
            crewTypesView.setNeedToFilterBuses(true);


            // Already showing the combo screen means the transition has run. Re-entering skips the
            // whole animation so queues are not stacked.
            if (!isInContainer(R.id.main_view_container, infoPanelView)) {
                resetSliderAnimation();

                AnimatedProperty.stopAnimation(additionalContainer);

                bottomView.refreshButtons();

                Queue<AnimationStep> afterImportantQueue = crewTypesSettings.createHideQueue(true, null);


                // prepareCrewScreen runs at the start of the queue and makes the views
                // transparent. The queued animation is then what brings them back.
                Queue<AnimationStep> startQueue = crewTypesSettings.createStartQueue(DisplayingType.SELECTING_CREW, MainMenuTransitions.this::prepareCrewScreen);
                animationRunner.run(startQueue, afterImportantQueue, animationFactory.createSelectCrewCallback());
            }
        }

        private void restoreCrewTypes() {
            crewTypesView.setVisibility(View.VISIBLE);
            bottomView.setVisibility(View.VISIBLE);
            addToContainer(R.id.main_view_container, addressesView);

            // A fade may have left the additional group partly transparent. Alpha is forced back
            // to 1 only when it is below 1.
            if (crewTypesSettings.hasAdditionalGroup() && bottomView.getAdditionalGroup().getAlpha() < 1f)
                bottomView.getAdditionalGroup().setAlpha(1f);

            if (crewTypesSettings.needsBusTypesView())
                if (!isInContainer(R.id.crew_types_view_container, crewTypesView)) {
                    addToContainer(R.id.crew_types_view_container, crewTypesView);
                }

            // The anchor view comes back only after the bus-selected or nothing-selected states.
            if (previousDisplayingType == DisplayingType.BUS_SELECTED || previousDisplayingType == DisplayingType.NOTHING_SELECTED)
                showDraggableAnchor();

            crewTypesView.getTopDivider().setVisibility(View.VISIBLE);
        }

        private void hideTopContainerB() {
            topContainer.setVisibility(View.GONE);
        }

        private void hideTopContainerC() {
            topContainer.setVisibility(View.GONE);
        }

        private void resetOverlayAndHide() {
            mainContainer.removeAllViews();
            AnimatedProperty.stopAnimation(additionalContainer);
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
                bottomView.setButtonsEnabled(true);
            }
        }

        private void showMainMenuFully() {
            if (crewTypesSettings.needsBusTypesView()) {
                crewTypesView.setVisibility(View.VISIBLE);
            }
            bottomView.setVisibility(View.VISIBLE);

            addToContainer(R.id.main_view_container, addressesView);
            // When bus types are not needed, the crew-types container is emptied, so no earlier
            // view stays there.
            if (crewTypesSettings.needsBusTypesView())
                addToContainer(R.id.crew_types_view_container, crewTypesView);
            else
                clearContainer(R.id.crew_types_view_container);

            if (crewTypesSettings.showsAdditionalGroupOnMain())
                bottomView.getAdditionalGroup().setVisibility(View.VISIBLE);

            // getDimension returns pixels as a float and the cast truncates. For example, 12.75
            // becomes 12.
            int defaultCornerRadius = (int) getResources().getDimension(R.dimen.screen_default_corner_radius);

            AnimatedProperty.setCornerRadius(bottomView.getBottomSeparator(), defaultCornerRadius);
            bottomView.getBottomSeparator().setAlpha(1f);
        }

        private void clearContainers() {
            AnimatedProperty.stopAnimation(crewTypesContainer);
            AnimatedProperty.stopAnimation(additionalContainer);

            if (previousDisplayingType == DisplayingType.BUS_SELECTED || previousDisplayingType == DisplayingType.NOTHING_SELECTED)
                showDraggableAnchor();
        }

        private void showAdditionalOnInput() {
            crewTypesView.setVisibility(View.GONE);

            // Shown state is restored before the group is made visible. Without this, a group
            // hidden by an earlier animation would appear with its faded values.
            if (crewTypesSettings.hasAdditionalGroup() && (previousDisplayingType == DisplayingType.ADDING_COMMENT
                    || previousDisplayingType == DisplayingType.ADDING_PHONE || previousDisplayingType == DisplayingType.CODE_INPUT
                    || previousDisplayingType == DisplayingType.BONUS_SELECT)) {
                AnimatedProperty.restoreShownState(bottomView.getAdditionalGroup());
                bottomView.getAdditionalGroup().setVisibility(View.VISIBLE);
            }
            bindAnimationButtons();
        }

        private void showAdditionalForComment() {
            if (crewTypesSettings.hasAdditionalGroup() &&
                    (previousDisplayingType == DisplayingType.ADDING_COMMENT || previousDisplayingType == DisplayingType.ADDING_PHONE)) {
                bottomView.getAdditionalGroup().setVisibility(View.VISIBLE);
            }
        }

        /**
         * Coming back from comment or phone input shows the restored crew types at once. From
         * SELECTING_CREW_TYPE they stay invisible while the group container is restored. Otherwise
         * they are attached invisible so a later animation can reveal them.
         */
        private void finishCrewTypeSelection() {
            if (crewTypesSettings.needsCrewTypesView()) {
                if (previousDisplayingType == DisplayingType.ADDING_COMMENT || previousDisplayingType == DisplayingType.ADDING_PHONE) {
                    AnimatedProperty.restoreShownState(crewTypesInfoView);
                    crewTypesInfoView.setVisibility(View.VISIBLE);
                } else if (previousDisplayingType == DisplayingType.SELECTING_CREW_TYPE) {
                    crewTypesInfoView.setVisibility(View.INVISIBLE);
                    AnimatedProperty.restoreShownState(crewTypeGroupContainer);
                } else {
                    crewTypesInfoView.setVisibility(View.INVISIBLE);
                    addToContainer(R.id.crew_types_view_container, crewTypesInfoView);
                }
            }
            showDraggableContainer();
            // After INVOICE_AMOUNT both the top panel and crew types are restored. The crew types
            // view is re-attached only if it is not already in its container.
            if (previousDisplayingType == DisplayingType.INVOICE_AMOUNT) {
                AnimatedProperty.restoreShownState(crewTypesContainer);
                AnimatedProperty.restoreShownState(crewTypesInfoView);
                if (!isInContainer(R.id.crew_types_view_container, crewTypesInfoView)) {
                    addToContainer(R.id.crew_types_view_container, crewTypesInfoView);
                }
            }

            bindAnimationButtons();

            // Animation on the bottom panel is stopped only when returning from comment or phone
            // input.
            if (previousDisplayingType == DisplayingType.ADDING_COMMENT || previousDisplayingType == DisplayingType.ADDING_PHONE) {
                AnimatedProperty.stopAnimation(additionalContainer);
            }
        }

        private void showCrewTypesAndAnimate() {
            crewTypesInfoView.setVisibility(View.VISIBLE);
            crewTypesInfoView.playShowAnimation();
        }

        private void animateCrewTypesIn() {
            if (crewTypesSettings.needsCrewTypesView()) {
                // post() defers the show animation to a later main-thread message. The attach in
                // the SELECTING_CREW_TYPE branch below therefore runs before the view is made
                // visible and animated.
                crewTypesInfoView.post(MainMenuTransitions.this::showCrewTypesAndAnimate);
                if (previousDisplayingType == DisplayingType.ADDING_COMMENT || previousDisplayingType == DisplayingType.ADDING_PHONE) {
                    AnimatedProperty.stopAnimation(crewTypesInfoView);
                } else if (previousDisplayingType == DisplayingType.SELECTING_CREW_TYPE) {
                    // Buttons stay disabled while crew types are brought in over the previous crew
                    // type selection.
                    bottomView.setButtonsEnabled(false);
                    addToContainer(R.id.crew_types_view_container, crewTypesInfoView);
                }
            } else {
                clearContainer(R.id.crew_types_view_container);
            }
        }

        private void hideMainAndCrewTypes() {
            clearContainer(R.id.main_view_container);
            clearContainer(R.id.crew_types_view_container);
        }

        /**
         * The button refresh and additional group restore happen only in full menu mode. Animation
         * buttons are rebound in every mode.
         */
        private void resetAfterBusy() {
            if (AppSettings.getInstance().isFullMenuMode()) {
                bottomView.refreshButtons();
                if (crewTypesSettings.hasAdditionalGroup()) {
                    bottomView.getAdditionalGroup().setVisibility(View.VISIBLE);
                }
            }
            bindAnimationButtons();
        }

        /**
         * The additional group is hidden while the bottom view stays visible with enabled buttons.
         * The main and crew containers are emptied.
         */
        private void showBottomWithoutAdditional() {
            bottomView.setVisibility(View.VISIBLE);
            bottomView.setButtonsEnabled(true);
            bottomView.getAdditionalGroup().setVisibility(View.GONE);
            clearContainer(R.id.main_view_container);
            clearContainer(R.id.crew_types_view_container);
        }

        private void hideCrewTypesAnimated() {
            clearContainer(R.id.crew_types_view_container);
            AnimatedProperty.stopAnimation(crewTypesInfoView);
            // Animation is switched back on after the crew types are removed.
            setNeedToUseAnimation(true);
        }

        private void hideCrewTypesAndBottom() {
            clearContainer(R.id.crew_types_view_container);
            clearContainer(R.id.bottom_view_container);
        }

        private void hideTopDivider() {
            crewTypesView.getTopDivider().setVisibility(View.INVISIBLE);
        }

        private void showMainCrewsScreen() {
            clearContainer(R.id.main_view_container);
            AnimatedProperty.stopAnimation(mainContainer);
            if (previousDisplayingType == DisplayingType.SELECTING_CREW_TYPE) {
                showDraggableContainer();
            }
            hideDraggableAnchor();
            if (!isInContainer(R.id.crew_types_view_container, crewTypesView)) {
                addToContainer(R.id.crew_types_view_container, crewTypesView);
            }
            // The additional group is hidden before the bottom view is attached, so it is never
            // shown on this screen. An already attached bottom view keeps its current state.
            if (!isInContainer(R.id.bottom_view_container, bottomView)) {
                bottomView.getAdditionalGroup().setVisibility(View.GONE);
                addToContainer(R.id.bottom_view_container, bottomView);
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
                listener.onAddressInputChanged(AddressInput.MAIN_SCREEN_CREWS);
            }

            if (crewTypesView.getVisibility() != View.VISIBLE) {
                crewTypesView.setVisibility(View.VISIBLE);
            }
            showDraggableContainer();
        }

        private void hideCrewAndBottomViews() {
            clearContainer(R.id.crew_types_view_container);
            clearContainer(R.id.bottom_view_container);
        }

        /**
         * Acts only in compact menu mode. In full mode the crew types container is left untouched.
         */
        private void showCrewTypesIfCrewMode() {
            if (AppSettings.getInstance().isCompactMenuMode()) {
                clearContainer(R.id.crew_types_view_container);
                AnimatedProperty.stopAnimation(crewTypesInfoView);
            }
        }

        private void collapseCrewAndBottom() {
            clearContainer(R.id.crew_types_view_container);
            clearContainer(R.id.bottom_view_container);
        }

        /**
         * The bottom view stays attached whenever the planner keeps it.
         */
        private void hideBottomIfNotUnlimited() {
            if (!crewTypesSettings.keepsBottomView()) {
                clearContainer(R.id.bottom_view_container);
            }
        }

        private void hideCrewTypes() {
            clearContainer(R.id.crew_types_view_container);
        }

        private void finishPreOrder() {
            bottomView.refreshButtons();
            bottomView.setButtonsEnabled(true);
            bindAnimationButtons();
        }

        private void hideAdditionalGroup() {
            bottomView.getAdditionalGroup().setVisibility(View.GONE);
        }

        private void hideCrewTypeView() {
            crewTypesInfoView.setVisibility(View.GONE);
        }

        private void finishBusSelection() {
            bottomView.refreshButtons();
            bottomView.setButtonsEnabled(true);
            bindAnimationButtons();
        }

        private void hideAdditionalGroupLater() {
            bottomView.getAdditionalGroup().setVisibility(View.GONE);
        }

        private void hideCrewTypeViewLater() {
            crewTypesInfoView.setVisibility(View.GONE);
        }


        // Views start transparent so the queued animation can fade them in.
        private void prepareCrewScreen() {
            crewTypesView.setAlpha(0f);


            // Attaching is done only when missing, so a view already in the crew container is not
            // added again.
            if (crewTypesSettings.needsBusTypesView()) {
                if (!isInContainer(R.id.crew_types_view_container, crewTypesView)) {
                    addToContainer(R.id.crew_types_view_container, crewTypesView);
                }
            }
            // The bottom view starts transparent as well, before it is attached.
            bottomView.setAlpha(0f);
            if (!isInContainer(R.id.bottom_view_container, bottomView)) {
                addToContainer(R.id.bottom_view_container, bottomView);
            }
        }
    }
}
