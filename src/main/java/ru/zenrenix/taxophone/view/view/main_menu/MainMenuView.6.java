package ru.zenrenix.taxophone.view.view.main_menu;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.tabs.TabLayout;

import crews.CrewRepository;

import dialogs.MessageDialog;

import menumodels.AddressInput;
import menumodels.AddressType;
import menumodels.MenuDisplayType;
import menumodels.OrderDisplayType;

import panels.AddressPanel;
import panels.AddressesAndOrdersView;
import panels.BottomMenuPresenter;
import panels.CancelView;
import panels.CarPanel;
import panels.ContentView;
import panels.CrewTypeInfoView;
import prefs.Preferences;
import ru.zenrenix.taxophone.R;
import ru.zenrenix.taxophone.provider.crew_types_provider.models.CrewType;
import ru.zenrenix.taxophone.provider.saved_addresses_provider.SavedAddressesProvider;
import ru.zenrenix.taxophone.utils.animation_utils.AnimatedProperty;
import ru.zenrenix.taxophone.utils.animation_utils.BaseDragAnimator;
import ru.zenrenix.taxophone.utils.animation_utils.ExpandCollapseAnimator;
import ru.zenrenix.taxophone.utils.animation_utils.MainMenuDragAnimator;
import ru.zenrenix.taxophone.view.view.base.BaseFormView;
import ru.zenrenix.taxophone.view.view.base.Interceptable;
import ru.zenrenix.taxophone.view.view.base.InterceptableFrameLayout;

import sequencing.AnimationSequencer;

import settings.AppSettings;

import phone.PhoneValidator;

import tariffs.Tariff;

import tracking.Presenter;

/**
 * Main menu form that receives callbacks from its child panels and switches between screen states
 * through setDisplayingType.
 */
public class MainMenuView extends BaseFormView implements AddressesView.AddressesListener,
        ExpandableDetailView.DetailListener, CrewTypeSelectView.PanelListener, BottomSheetView.SheetListener,
        OptionsView.OptionsListener, CarPanelView.CarListener, ContentView.ContentListener,
        AddressPanelView.AddressListener, Interceptable.InterceptListener, MenuPagerView.PageListener,
        MenuSelectRequirementsListView.RequirementsListListener, MenuSelectPreOrderView.PreOrderListener,
        CrewTypesInfoView.CrewTypesListener, BonusMenuView.BonusListener, MenuCommentView.CommentListener,
        MenuTrackListView.TrackListListener, PhoneToDialView.PhoneListener, BottomMenuPresenter.PresenterListener,
        BottomMenuView.BottomListener, CrewTypeInfoView.InfoListener, CancelView.CancelListener,
        BonusView.PanelListener, MenuBonusView.BonusViewListener, BonusPanel.PanelListener, MenuCallback,
        MenuPreScreenView.PreScreenListener, MenuComboAddressesView.ComboListener,
        PaymentOptionsView.OptionsListener, MenuInvoiceView.ValueListener, AuctionPriceView.ValueListener {

    /**
     * Duration in milliseconds of the alpha fades started in this view.
     */
    private static final long DEFAULT_ANIMATION_DURATION = 150;

    /**
     * Delay in milliseconds before crew types view work posted after prepareAnimation runs.
     */
    private static final long VIEW_ANIMATION_DELAY = 250;

    private ViewGroup topContainer;
    private InterceptableFrameLayout mainContainer;
    private ViewGroup bottomContainer;
    private ViewGroup additionalContainer;
    private ViewGroup crewTypesContainer;
    private AddressesView addressesView;
    private MenuComboAddressesView comboAddressesView;
    private BonusMenuView bonusMenuView;
    private BonusView bonusView2;
    private ExpandableDetailView bottomView;
    private MenuCommentView commentView;
    private PhoneToDialView phoneView;
    private MenuTrackListView trackListView;
    private CrewGroupDetailInfoPagerView crewGroupPager;
    private MenuPagerView optionsPagerView;
    private TabLayout tabLayout;
    private CrewTypeSelectView crewTypesView;
    private CrewTypesInfoView crewTypesInfoView;
    private BottomMenuView bottomMenuView;
    private BottomMenuPresenter bottomMenuPresenter;
    private CrewTypeInfoView crewTypeInfoView;
    private AddressesAndOrdersView addressesAndOrdersView;
    private CancelView cancelView;
    private BonusPanel bonusPanel;
    private CarPanelView carPanel;
    private ContentView contentView;
    private AddressPanelView addressPanelView;
    private MenuBonusView bonusView;
    private PaymentOptionsView paymentOptionsView;
    private MenuInvoiceView invoiceView;
    private AuctionPriceView auctionView;

    private boolean isDraggingEnabled;
    private boolean isMinHeightReached = false;
    private float dragOffset;
    private boolean isFirstCheck;
    private boolean animationEnabled;
    private boolean isHidingInProgress = false;
    private boolean isAnimationRunning;
    private boolean animateChanges = true;
    private boolean isMainContainerVisible = true;
    private boolean canDispatchTouch = true;
    private MainMenuListener listener;
    private MainMenuDragAnimator dragAnimator;
    private CrewTypesSettings crewTypesSettings;
    /**
     * Current screen state; changed only through setDisplayingType.
     */
    private DisplayingType displayingType;
    /**
     * Type held before the last non-null setDisplayingType call; drives what restoreMainState
     * restores and where back returns from the auction view.
     */
    private DisplayingType previousDisplayingType;

    @Override
    public void onPrepared() {
        // nothing
    }

    public void pauseCrewGroupPager() {
        if (optionsPagerView != null) {
            optionsPagerView.onAttach();
        }
    }

    @Override
    public void refreshBottom() {
        bottomView.refreshLayout();
    }

    @Override
    public void restoreMainState() {
        // The body runs once per enable: the flag is cleared first, so a repeated call only
        // reaches the final line until animationEnabled is set again.
        if (animationEnabled) {
            animationEnabled = false;
            AnimatedProperty.hide(additionalContainer);
            AnimatedProperty.hide(bottomView);

            // These three values are read before resetOrder below, so the branches further down
            // use the state as it stood on entry.
            boolean areCrewTypesShown = AppSettings.getInstance().isOrderEditing();
            boolean isCrewTypesViewVisible = AppSettings.getInstance().isCrewSelectionMode();
            boolean hasCrewTypes = CrewManager.getInstance().hasCrewTypes();

            if (comboAddressesView != null) {
                // Finish-view events are switched off around the dismissal so closing the dropdown
                // here raises no event, then switched back on for user actions.
                comboAddressesView.setCanSendFinishViewEvent(false);
                comboAddressesView.dismissDropdown();
                comboAddressesView.setCanSendFinishViewEvent(true);
            }
            if (paymentOptionsView != null) {
                paymentOptionsView.setCanSendFinishViewEvent(false);
                paymentOptionsView.resetSelection();
                paymentOptionsView.setCanSendFinishViewEvent(true);
            }

            if (AppSettings.getInstance().hasOrder()) {
                AppSettings.getInstance().resetOrder();
            }

            if (areCrewTypesShown) {
                bottomView.setAdditionalVisible(false);
            }

            AnimatedProperty.hide(mainContainer);
            AnimatedProperty.hide(crewTypesContainer);
            AnimatedProperty.hide(additionalContainer);

            crewTypesView.prepareAnimation();

            crewTypesView.postDelayed(this::refreshCrewTypes, VIEW_ANIMATION_DELAY);

            topContainer.removeAllViews();
            topContainer.setVisibility(View.GONE);
            tabLayout.setVisibility(View.GONE);

            // With crew types present, showMainMenuInstant finishes the reset, including clearing
            // the drag and touch flags, so the steps below are skipped.
            if (hasCrewTypes) {
                showMainMenuInstant();
                return;
            }
            onNothingSelected();
            setWhiteBackground();
            if (additionalContainer.getVisibility() != View.VISIBLE) {
                additionalContainer.setVisibility(View.VISIBLE);
            }
            addressesView.animate().alpha(1F).setDuration(DEFAULT_ANIMATION_DURATION).start();
            bottomView.animate().alpha(1F).setDuration(DEFAULT_ANIMATION_DURATION).start();
            topContainer.animate().alpha(0F).setDuration(DEFAULT_ANIMATION_DURATION).start();
            if (crewTypesSettings.isEnabled()) {
                crewTypesView.animate().alpha(1F).setDuration(DEFAULT_ANIMATION_DURATION).start();
                // The larger of the measured and the original height is used, so the panel never
                // comes back shorter than its original height.
                int height = Math.max(AnimatedProperty.measure(crewTypesView), crewTypesView.getViewOriginalHeight());
                AnimatedProperty.setHeight(crewTypesView, height);
            }

            if (areCrewTypesShown && AppSettings.getInstance().isCrewTypesEnabled()) {
                // The additional group is made visible only when coming back from one of these
                // states; its alpha and height are restored in every case.
                if (previousDisplayingType == DisplayingType.SELECTING_CREW_TYPE
                        || previousDisplayingType == DisplayingType.EDITING_ALL_ADDRESS
                        || previousDisplayingType == DisplayingType.SELECTING_ARRIVAL_FROM_SUGGESTED
                        || previousDisplayingType == DisplayingType.SELECTING_DEPARTURE_FROM_SUGGESTED
                        || previousDisplayingType == DisplayingType.SELECTING_ARRIVAL_ADDRESS
                        || previousDisplayingType == DisplayingType.SELECTING_DEPARTURE_ADDRESS
                        || previousDisplayingType == DisplayingType.BONUS_SELECT
                        || previousDisplayingType == DisplayingType.CODE_INPUT
                        || previousDisplayingType == DisplayingType.ADDING_ENTRANCE
                        || previousDisplayingType == DisplayingType.ADDING_COMMENT
                        || previousDisplayingType == DisplayingType.ADDING_PHONE) {
                    bottomView.getAdditionalGroup().setVisibility(View.VISIBLE);
                }
                bottomView.getAdditionalGroup().animate().alpha(1F).setDuration(DEFAULT_ANIMATION_DURATION).start();
                int height = AnimatedProperty.measure(bottomView.getAdditionalGroup());
                AnimatedProperty.setHeight(bottomView.getAdditionalGroup(), height);
                bottomView.getBottomSeparator().setTag(null);
                bottomView.setAdditionalVisible(false);
            }

            if (isCrewTypesViewVisible) {
                // Only these previous states leave the separator hidden, so only they restore its
                // alpha, visibility and height (the corner radius dimension).
                if (previousDisplayingType == DisplayingType.SELECTING_REQUIREMENTS
                        || previousDisplayingType == DisplayingType.SELECTING_CREW_TYPE
                        || previousDisplayingType == DisplayingType.SELECTING_PAYMENT_OPTIONS
                        || previousDisplayingType == DisplayingType.SELECTING_PRE_ORDER_TIME
                        || previousDisplayingType == DisplayingType.INVOICE_AMOUNT) {
                    bottomView.getBottomSeparator().setAlpha(1F);
                    bottomView.getBottomSeparator().setVisibility(View.VISIBLE);
                    int height = (int) getResources().getDimension(R.dimen.screen_default_corner_radius);
                    AnimatedProperty.setHeight(bottomView.getBottomSeparator(), height);

                    if (previousDisplayingType == DisplayingType.INVOICE_AMOUNT) {
                        AnimatedProperty.hide(crewTypesInfoView);
                    }
                }
            }

            // Checked first so the same view is never added to the container twice; Android
            // rejects adding a view that already has a parent.
            if (crewTypesSettings.isEnabled() && !isInContainer(R.id.crew_types_view_container, crewTypesView)) {
                addToContainer(R.id.crew_types_view_container, crewTypesView);
            }

            // With the sequencer off, the crew types container is emptied instead of refilled.
            if (!crewTypesSettings.isEnabled() && isCrewTypesViewVisible) {
                crewTypesContainer.removeAllViews();
            }

            if (!isInContainer(R.id.bottom_view_container, bottomView)) {
                addToContainer(R.id.bottom_view_container, bottomView);
            }

            bottomContainer.setVisibility(View.VISIBLE);
            crewTypesView.setVisibility(View.VISIBLE);
            bottomView.setVisibility(View.VISIBLE);
            dragAnimator.setPosition(BaseDragAnimator.Position.MAIN_POSITION);
            bottomView.updateDetail();
            bottomView.updateLayout();
            // Read back after setPosition, so the main view is shown only if the animator actually
            // accepted the main position.
            if (dragAnimator.getPosition() == BaseDragAnimator.Position.MAIN_POSITION) {
                showMainView(addressesView);
            }
            setMainContainerDraggingState(true);
            // The sequencer receives the current type, not the previous one used by the branches
            // above.
            crewTypesSettings.setDisplayState(displayingType);
            if (listener != null) {
                listener.onCollapsed();
                listener.hideBottom();
            }
            isHidingInProgress = false;
            isMinHeightReached = false;
        }
        // Runs whether or not the reset ran, so touch dispatch ends up disabled after every call.
        canDispatchTouch = false;
    }

    public boolean isBottomPanelOpened() {
        return bottomView != null && bottomView.isDetailExpanded();
    }

    public void resetCrewGroupPager() {
        optionsPagerView.releaseVelocity();
    }

    @Override
    public void onInvoiceRequested() {
        // Ignored when no listener is set or the listener refuses back handling, so the invoice
        // screen is never opened without a listener able to leave it.
        if ((listener == null) || !listener.canHandleBack()) {
            return;
        }
        setDisplayingType(DisplayingType.INVOICE_AMOUNT);
        updateLayout();
    }

    @Override
    public void onAuctionSelected() {
        // Switches to the auction screen only once an auction is selected; otherwise the call has
        // no effect.
        if (AppSettings.getInstance().getSelectedAuction() != null) {
            setTabsAndButtonDisplayingType(DisplayingType.AUCTION);
            setDisplayingType(DisplayingType.AUCTION);
            updateLayout();
        }
    }

    @Override
    public void onArrivalsSelecting() {
        // Animation is enabled before the layout change so the switch to the suggested arrivals
        // list is animated.
        setNeedToUseAnimation(true);
        setDisplayingType(DisplayingType.SELECTING_ARRIVAL_FROM_SUGGESTED);
        updateLayout();
        if (comboAddressesView != null) {
            comboAddressesView.setDisplayType(MenuComboAddressesView.DisplayType.ARRIVAL);
        }
        if (listener != null) {
            listener.hideOrderPanel();
        }
    }

    @Override
    public void updateFooterButtonState(double value) {
        if (bottomView != null && bottomView.isAttachedToWindow()) {
            // The footer button is enabled only for a positive value; zero or a negative value
            // disables it. Skipped while the bottom view is detached.
            bottomView.setFooterButtonState(value > 0);
        }
    }

    public void setDisplayingType(DisplayingType displayingType) {
        // A null type is ignored, leaving both the current and the previous type unchanged.
        if (displayingType != null) {
            // The previous type is overwritten on every non-null call, even when the new type
            // equals the current one; after setting the same type twice, previousDisplayingType
            // equals displayingType, and the back handler that restores it changes nothing.
            previousDisplayingType = this.displayingType;
            this.displayingType = displayingType;
            // The saved-addresses provider is pointed at the matching direction only for the full
            // address screens; other types keep its last direction.
            if (this.displayingType == DisplayingType.SELECTING_ARRIVAL_ADDRESS) {
                SavedAddressesProvider.getInstance().setSelectingType(AddressType.ARRIVAL);
            } else if (this.displayingType == DisplayingType.SELECTING_DEPARTURE_ADDRESS) {
                SavedAddressesProvider.getInstance().setSelectingType(AddressType.DEPARTURE);
            }
            setSelectedAddressType(displayingType);
            setTabsAndButtonDisplayingType(displayingType);
            if (topContainer != null) {
                topContainer.setOnClickListener(createClickListener(this.displayingType));
            }
            // The listener is notified last, after the tabs, buttons and click listener already
            // reflect the new type.
            if (listener != null) {
                listener.onDisplayingTypeChanged(displayingType);
            }
        }
    }

    public void setListener(MainMenuListener listener) {
        this.listener = listener;
    }

    @Override
    public void setMainContainerDraggingState(boolean isEnabled) {
        mainContainer.setInterceptable(isEnabled);
    }

    public void setNeedToMeasureView(boolean needToMeasureView) {
        isFirstCheck = needToMeasureView;
    }

    @Override
    public void setPagerState(boolean isWrapContent) {
        optionsPagerView.setScrollable(isWrapContent);
    }

    public void setPagerVisibility(int visibility) {
        if (tabLayout != null) {
            tabLayout.setVisibility(visibility);
        }
    }

    public void setScreenHeight(int height) {
        if (comboAddressesView != null) {
            comboAddressesView.setScreenHeight(height);
        }
    }

    @Override
    public void onCancel() {
        if (optionsPagerView != null) {
            // The pager goes back to its adapter's default page after the progress is hidden.
            optionsPagerView.hideProgress();
            optionsPagerView.updateLayout();
            optionsPagerView.setSelectedPage(optionsPagerView.getPagerAdapter().defaultPage);
        }
        // Crew type visibility is refreshed only in crew selection mode.
        if (AppSettings.getInstance().isCrewSelectionMode()) {
            updateCrewTypesVisibility();
            if (crewTypesInfoView != null) {
                crewTypesInfoView.updateLayout();
            }
        }
        if (listener != null) {
            listener.onCancel();
        }
    }

    public boolean isAnimating() {
        return animationEnabled;
    }

    @Override
    public void onPhoneConfirmed() {
        String phoneNumber = phoneView.getPhoneNumber();
        // An empty entry clears the stored number. An invalid one keeps the stored number
        // unchanged, shows the dialog and stays on this screen.
        if (TextUtils.isEmpty(phoneNumber)) {
            AppSettings.getInstance().setPhoneNumber(null);
        } else {
            if (PhoneValidator.getInstance().isValid(phoneNumber)) {
                AppSettings.getInstance().setPhoneNumber(phoneNumber);
            } else {
                // The dialog needs an AppCompatActivity; with any other context nothing is shown
                // and the method still returns without advancing.
                if (getContext() instanceof AppCompatActivity) {
                    AppCompatActivity context = (AppCompatActivity) getContext();
                    new MessageDialog.Builder(context)
                            .setTitle(R.string.dialog_about_unable_to_cancel_order_title)
                            .setMessage(R.string.phone_to_dial_dialog_error)
                            .setPositiveButton(R.string.phone_to_dial_dialog_error_positive_btn, this::refreshCommentView)
                            .setNegativeButton(R.string.app_cancel, this::showRequirements)
                            .setCancelable(false)
                            .show(MessageDialog.Builder.createDialog());
                }
                return;
            }
        }
        // Reached only for an empty or valid number.
        onDisplayStateChanged(MenuScreen.SELECTING_REQUIREMENTS);
    }

    @Override
    public void clearCrewTypeInfo() {
        if (crewTypeInfoView != null) {
            crewTypeInfoView.clearInfo();
        }
    }

    @Override
    public void onEditAllAddresses() {
        setDisplayingType(DisplayingType.EDITING_ALL_ADDRESS);
        updateLayout();
    }

    @Override
    public void onHidden() {
        // nothing
    }

    /**
     * True only while the pre-screen is both available in settings and the current type.
     */
    public boolean isPreScreenShown() {
        return (AppSettings.getInstance().isPreScreenAvailable() && displayingType == DisplayingType.PRE_SCREEN);
    }

    /**
     * Checks run in a fixed order and the first handler that returns true consumes the press, so
     * moving a branch up or down changes which panel closes first. Returns false only when no
     * panel handled it.
     */
    public boolean handleBackPress() {
        // On a full address search, back steps to the suggested list for the same direction
        // instead of leaving the screen.
        if (displayingType == DisplayingType.SELECTING_ARRIVAL_ADDRESS) {
            setDisplayingType(DisplayingType.SELECTING_ARRIVAL_FROM_SUGGESTED);
            switchMainScreenState();
            if (listener != null) {
                listener.onArrivalSuggestionsShown();
            }
            return true;
        } else if (displayingType == DisplayingType.SELECTING_DEPARTURE_ADDRESS) {
            setDisplayingType(DisplayingType.SELECTING_DEPARTURE_FROM_SUGGESTED);
            switchMainScreenState();
            if (listener != null) {
                listener.onArrivalSuggestionsShown();
            }
            return true;
        } else if (bottomMenuView != null && bottomMenuView.handleBackPress()) {
            return true;
        } else if (crewGroupPager != null && crewGroupPager.handleBackPress()) {
            return true;
        } else if (carPanel != null && carPanel.handleBackPress()) {
            return true;
        } else if (contentView != null && contentView.handleBackPress()) {
            return true;
        } else if (addressesAndOrdersView != null && addressesAndOrdersView.handleBackPress()) {
            return true;
        } else if (cancelView != null && cancelView.handleBackPress()) {
            return true;
        } else if (addressPanelView != null && addressPanelView.handleBackPress()) {
            return true;
        } else if (optionsPagerView != null && optionsPagerView.onBackPressed()) {
            return true;
        } else if (bonusMenuView != null && bonusMenuView.handleBackPress()) {
            return true;
        } else if (trackListView != null && trackListView.handleBackPress()) {
            Presenter.getInstance().closeTrackList();
            return true;
        } else if (crewTypeInfoView != null && crewTypeInfoView.handleBackPress()) {
            return true;
        } else if (commentView != null && commentView.isCommentEditing()
                && Preferences.getInstance().isEnabled() && AppSettings.getInstance().isCommentAllowed()) {
            return true;
        } else if (bottomMenuPresenter != null && bottomMenuPresenter.handleBackPress()) {
            return true;
        } else if (bonusView2 != null && bonusView2.handleBackPress()) {
            return true;
        } else if (bonusPanel != null && bonusPanel.handleBackPress()) {
            return true;
        } else if (bonusView != null && bonusView.handleBackPress()) {
            return true;
        } else if (comboAddressesView != null && comboAddressesView.dismissDropdown()) {
            setNeedToUseAnimation(true);
            return true;
        } else if (paymentOptionsView != null && paymentOptionsView.resetSelection()) {
            return true;
        } else if (invoiceView != null && invoiceView.isAttachedToWindow() && invoiceView.handleBackPress()) {
            setDisplayingType(DisplayingType.SELECTING_PAYMENT_OPTIONS);
            updateLayout();
            return true;
        } else if (auctionView != null && auctionView.isAttachedToWindow() && auctionView.isDraggable()) {
            // Restores whatever type was current before the last setDisplayingType call; a null
            // previous type is ignored by setDisplayingType.
            setDisplayingType(previousDisplayingType);
            updateLayout();
            return true;
        }
        return false;
    }

    /**
     * The main menu may be shown only outside the pre-screen and outside address selection.
     */
    public boolean canShowMainMenu() {
        return (!isPreScreenShown() && !isAddressSelecting());
    }

    public void refreshCrewTypes() {
        if (crewTypesView != null) {
            crewTypesView.refreshState();
        }
    }

    public boolean isAtTopPosition() {
        return (dragAnimator.getPosition() == BaseDragAnimator.Position.TOP_POSITION);
    }

    public void refreshBonusPanel() {
        if (auctionView != null) {
            auctionView.refreshView();
        }
    }

    @Override
    public void onTariffChanged(Tariff tariff) {
        // nothing
    }

    @Override
    public void onCrewStateUpdated() {
        // nothing
    }

    @Override
    public void onCrewTypeChanged() {
        CrewType selectedType = CrewManager.getInstance().getSelectedCrewType();
        // With no selected crew type the displaying type stays as it was, but the refresh steps
        // below still run.
        if (selectedType != null) {
            DisplayingType displayType;
            if (selectedType.isBusType()) {
                if (bottomView != null) {
                    bottomView.setDisplayingType(MenuScreen.BUS_SELECTED);
                }
                displayType = DisplayingType.BUS_SELECTED;
            } else {
                if (bottomView != null) {
                    bottomView.setDisplayingType(MenuScreen.NOTHING_SELECTED);
                }
                displayType = DisplayingType.NOTHING_SELECTED;
            }
            setDisplayingType(displayType);
        }
        if (crewGroupPager != null && crewGroupPager.isAttachedToWindow()) {
            crewGroupPager.refreshSelection();
        }
        if (addressesView != null) {
            addressesView.refreshView();
        }
        if (listener != null) {
            listener.hideSpinner();
        }
        onMenuCloseRequested();
        // The car panel is touched only when this preference is on.
        if (Preferences.getInstance().isEnabled()) {
            carPanel.updateState();
        }
        createRequirementsMenu();
        setNeedToUseAnimation(true);
        // The first child of bottomContainer must exist. INVISIBLE keeps the layout space, unlike
        // GONE, so the menu height does not jump outside the standard state.
        bottomContainer.getChildAt(0).setVisibility(isStandardState() ? View.VISIBLE : View.INVISIBLE);
        bottomContainer.setVisibility(isStandardState() ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void updateLayout() {
        // Nothing is laid out until the view is ready; callers may call this early without effect.
        if (!isReadyForLayout()) {
            return;
        }
        if (bottomView != null) {
            bottomView.setDetailVisible(true);
        }
        updateCrewTypesViewAttachment();
        showCurrentState();
        updatePagerVisibility();
        showBottomView();
        notifyChildViewsShown();
        // One-shot: the layout listener is added on the first layout after
        // setNeedToMeasureView(true), and the flag is cleared so it is not added again.
        if (isFirstCheck) {
            isFirstCheck = false;
            addLayoutListener();
        }
        applyRequirementsForCrewType();
        if (crewTypesView != null) {
            crewTypesView.updateState();
        }
    }

    public boolean isSuggestedSelectionShown() {
        // The suggested lists and the crew type, requirements and payment selections count as
        // suggested selection; the full address screens do not.
        return (displayingType == DisplayingType.SELECTING_ARRIVAL_FROM_SUGGESTED
                || displayingType == DisplayingType.SELECTING_DEPARTURE_FROM_SUGGESTED
                || displayingType == DisplayingType.SELECTING_CREW_TYPE
                || displayingType == DisplayingType.SELECTING_REQUIREMENTS
                || displayingType == DisplayingType.SELECTING_PAYMENT_OPTIONS);
    }

    public void showMainMenuInstant() {
        if (bottomContainer.getVisibility() != View.VISIBLE) {
            bottomContainer.setVisibility(View.VISIBLE);
        }
        if (crewTypesSettings.isEnabled() && !isInContainer(R.id.crew_types_view_container, crewTypesView)) {
            addToContainer(R.id.crew_types_view_container, crewTypesView);
        }
        // Clears the main container before hiding it so no stale child is shown when it reappears.
        mainContainer.removeAllViews();
        AnimatedProperty.hide(mainContainer);
        int normalMargin = (int) getContext().getResources().getDimension(R.dimen.normal_margin);
        // Both containers collapse to the normal margin height instead of zero.
        AnimatedProperty.setHeight(additionalContainer, normalMargin);
        AnimatedProperty.setHeight(bottomView, normalMargin);
        bottomView.setVisibility(View.INVISIBLE);
        // The additional group is hidden but left fully opaque and sized, so a later show only
        // needs to change its visibility.
        bottomView.getAdditionalGroup().setVisibility(View.GONE);
        bottomView.getAdditionalGroup().setAlpha(1F);
        bottomView.setAdditionalVisible(false);
        int height = AnimatedProperty.measure(bottomView.getAdditionalGroup());
        AnimatedProperty.setHeight(bottomView.getAdditionalGroup(), height);

        if (crewTypesSettings.isEnabled()) {
            crewTypesView.animate().alpha(1F).setDuration(DEFAULT_ANIMATION_DURATION).start();
            int bottomHeight = Math.max(AnimatedProperty.measure(crewTypesView), crewTypesView.getViewOriginalHeight());
            AnimatedProperty.setHeight(crewTypesView, bottomHeight);
        }
        // The sequencer is switched to BUS_SELECTED before setDisplayingType notifies the listener
        // of the same type.
        crewTypesSettings.setDisplayState(DisplayingType.BUS_SELECTED);
        topContainer.setAlpha(0F);
        crewTypesView.prepareAnimation();
        crewTypesView.postDelayed(this::clearCrewTypesSelection, VIEW_ANIMATION_DELAY);
        dragAnimator.setPosition(BaseDragAnimator.Position.MAIN_POSITION);
        bottomView.updateLayout();
        setDisplayingType(DisplayingType.BUS_SELECTED);
        setTabsAndButtonDisplayingType(DisplayingType.BUS_SELECTED);
        addressesView.setAlpha(1F);
        bottomView.setAlpha(1F);
        crewTypesView.setAlpha(1F);
        bottomView.getBottomSeparator().setAlpha(1F);
        setMainContainerDraggingState(true);
        if (listener != null) {
            listener.onCollapsed();
        }
        // Same end state as restoreMainState: drag flags cleared and touch dispatch disabled.
        isHidingInProgress = false;
        isMinHeightReached = false;
        canDispatchTouch = false;
    }

    @Override
    public void notifyValueChanged() {
        // Needs both the listener and the value view; otherwise the change is not reported.
        if ((listener != null) && (invoiceView != null)) {
            listener.onFooterValueChanged(invoiceView.getValue());
        }
    }

    /**
     * Callbacks from the menu to its host; every call site checks the listener for null first.
     */
    public interface MainMenuListener {
        void onOrderTypeChanged();

        void clearSelection();

        void onSwitchChanged(boolean isDetached);

        void clearFilters();

        void animateExpand(View topView, View additionalView, View bottomView, View[] views, int rowViewsCount,
                           int expandDuration, ExpandCollapseAnimator.AnimationEndListener listener);

        void dismissDialog();

        void animateCollapse(View topView, View additionalView, View bottomView, View[] views, int collapseDuration,
                             ExpandCollapseAnimator.AnimationEndListener listener);

        boolean canHandleBack();

        void onAddressSelected(AddressType addressType, String address);

        void onExpandedChanged(boolean isExpanded);

        void hideSpinner();

        void clearOrder();

        void onDismiss();

        void onOrderCancel();

        void onBack();

        void onPauseRequested();

        void onAuctionRequested();

        void onMenuHeightChanged(int height);

        void onFooterValueChanged(double value);

        void onAddressesShown();

        void onCommentChanged(String comment);

        void onAddressesHidden();

        void hideOrderPanel();

        void hideProgress();

        void onArrivalSuggestedSelected();

        void attachBottomView(ExpandableDetailView bottomView);

        void collapseMenu();

        void expandMenu();

        void onArrivalSuggestionsShown();

        void hideTopDivider();

        void hideBottom();

        void onClose();

        void onDisplayingTypeChanged(DisplayingType displayType);

        void onAddressInputChanged(AddressInput input);

        void onCancel();

        void onDismissed();

        void onCollapsed();

        void hideBottomSheet();

        void detachBottomView(ExpandableDetailView detailView);
    }

}
