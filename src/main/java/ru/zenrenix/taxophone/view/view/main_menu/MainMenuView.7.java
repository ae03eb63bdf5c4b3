package ru.zenrenix.taxophone.view.view.main_menu;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.tabs.TabLayout;

import analytics.AnalyticsManager;

import animation.AnimationPlayer;
import animation.AnimationStep;

import api.Api;

import events.OrderEvents;

import java.util.List;
import java.util.Queue;

import logging.ErrorLogger;

import menu.Address;
import menu.AddressInput;
import menu.DisplayingType;

import menuanimation.MenuAnimationHelper;

import model.OrderUpdate;

import options.OrderOptions;

import orders.OrdersProvider;

import ru.zenrenix.taxophone.R;
import ru.zenrenix.taxophone.provider.crew_types_provider.models.CrewType;
import ru.zenrenix.taxophone.utils.animation_utils.AnimatedProperty;
import ru.zenrenix.taxophone.utils.animation_utils.BaseDragAnimator;
import ru.zenrenix.taxophone.utils.animation_utils.MainMenuDragAnimator;
import ru.zenrenix.taxophone.utils.animation_utils.PropertyAnimator;
import ru.zenrenix.taxophone.view.view.base.BaseFormView;
import ru.zenrenix.taxophone.view.view.base.FormHost;
import ru.zenrenix.taxophone.view.view.base.FormManager;
import ru.zenrenix.taxophone.view.view.base.InterceptableFrameLayout;

import state.AppState;

import views.AddressPanelView;
import views.AddressesAndOrdersView;
import views.BottomMenuPresenter;
import views.CarPanelView;
import views.ContentView;
import views.CrewTypeInfoView;
import views.MenuListView;

/**
 * Form view that is the listener for all of its child panels. Each screen switch puts one child
 * into main_view_container, then sets the drag animator's position and re-attaches it to
 * mainContainer.
 */
public class MainMenuView extends BaseFormView implements AddressesView.AddressesListener, ExpandableDetailView.Listener,
        CrewTypeSelectView.Listener, MenuPanelView.Listener, MenuHeaderView.Listener, CarPanelView.Listener,
        ContentView.Listener, AddressPanelView.Listener, FormHost.Listener, MenuPagerView.Listener,
        MenuSelectRequirementsListView.Listener, MenuSelectPreOrderView.Listener, BonusMenuView.Listener,
        CancelOrderView.Listener, MenuCommentView.Listener, MenuTrackListView.Listener, PhoneToDialView.Listener,
        BottomMenuPresenter.Listener, BottomMenuView.Listener, CrewTypeInfoView.Listener, MenuListView.Listener,
        MenuInfoPanelView.Listener, MenuBonusView.Listener, MenuExtrasView.Listener, MenuCallback,
        MenuPreScreenView.Listener, MenuComboAddressesView.Listener, PaymentOptionsView.Listener,
        MenuInvoiceView.Listener, AuctionPriceView.Listener {
    private AddressesAndOrdersView addressesAndOrdersView;
    private boolean autoScrollEnabled;
    private MenuListView workTimeView;
    private boolean isCarPanelPending;
    private CrewTypeInfoView crewTypeInfoView;
    private CrewGroupDetailInfoPagerView crewGroupPager;
    private MenuPagerView optionsPagerView;
    private BonusMenuView bonusMenuView;
    private CancelOrderView cancelOrderView;
    private MenuCommentView commentView;
    private PhoneToDialView phoneView;
    private MenuTrackListView trackListView;
    private MenuExtrasView extrasView;
    private MenuBonusView bonusView;
    private MenuPreScreenView preScreenView;
    private TabLayout tabLayout;
    private MenuComboAddressesView comboAddressesView;
    private PaymentOptionsView paymentOptionsView;
    private View emptyView;
    private MenuInvoiceView invoiceView;
    private AuctionPriceView auctionView;
    private FormManager formManager;
    private MainMenuDragAnimator dragAnimator;
    private CrewTypesSettings crewTypesSettings;
    private AnimationRunner animationRunner;
    private MenuAnimationFactory animationFactory;
    private MainMenuListener listener;
    private DisplayingType displayingType;
    private DisplayingType previousDisplayingType;
    private ViewGroup topContainer;
    private ViewGroup topContainer;
    private ViewGroup bottomContainer;
    private InterceptableFrameLayout mainContainer;
    private boolean isAnimatingOut;
    private ViewGroup crewTypesContainer;
    private ViewGroup additionalContainer;
    private AddressesView addressesView;
    private ExpandableDetailView bottomView;
    private MenuInfoPanelView infoPanelView;
    private CrewTypeSelectView crewTypesView;
    private BottomMenuView bottomMenuView;
    private CarPanelView carPanel;
    private boolean animationEnabled;
    private boolean isCrewChanged;
    private ContentView contentView;
    private boolean isHidingInProgress;
    private AddressPanelView addressPanelView;
    private BottomMenuPresenter bottomMenuPresenter;
    private boolean dataChanged;
    private final u8.a_2 disposables = new u8.a_2();
    private final r9.a_2<Integer> menuHeightSubject = r9.a_2.j0();
    private boolean isMainContainerVisible = true;
    private boolean isAnimating = false;
    private boolean isDragStarted = false;

    public interface MainMenuListener {
        void onAddressesShown();

        void onAddressesHidden();

        void onSwitchChanged(boolean isChecked);

        void onArrivalSuggestionsShown();

        void animateExpand(View view1, View view2, View bottom, View[] views, int value, int duration,
                           PropertyAnimator.AnimationEndListener callback);

        void onArrivalSuggestedSelected();

        void animateCollapse(View view1, View view2, View runWhenAnimationStarts, View[] runWhenAnimationFinishes,
                             int duration, PropertyAnimator.AnimationEndListener callback);

        boolean canHandleBack();

        void onAddressSelected(Address address, String existingPostcode);

        void onExpandedChanged(boolean isExpanded);

        void expandMenu();

        void collapseMenu();

        void onOrderTypeChanged();

        void hideProgress();

        void clearSelection();

        void disableButtons();

        void hideOrderPanel();

        void onMenuHeightChanged(int height);

        void onFooterValueChanged(double footerValue);

        void clearOrder();

        void onCommentChanged(String comments);

        void dismiss();

        void onAuctionRequested();

        void onCancel();

        void hideSpinner();

        void detachBottomView(ExpandableDetailView bottomView);

        void hideTopDivider();

        void onBack();

        void onPauseRequested();

        void dismissDialog();

        void onDismiss();

        void hideBottom();

        void onDisplayingTypeChanged(DisplayingType newDisplayingType);

        void onAddressInputChanged(AddressInput addressInput);

        void clearFilters();

        void onClose();

        void hideBottomSheet();

        void resetState();

        void attachBottomView(ExpandableDetailView bottomView);
    }

    /**
     * The crew type state is updated before updateLayout, and animation is turned on for this
     * pass, so the relayout after Back animates. The bottom sheet is hidden last, and only if a
     * listener is set.
     */
    @Override
    public void onBackPressedAction() {
        refreshCrewTypeState();

        setNeedToUseAnimation(true);

        updateLayout();

        if (listener != null) {
            listener.hideBottomSheet();
        }
    }

    @Override
    public void refreshList() {
        workTimeView.refreshList();
    }

    /**
     * True while a departure or arrival address is being picked, or while the menu sits at the
     * bottom drag position. dragAnimator must already be created.
     */
    public boolean isSelectingAddressOrBottom() {
        boolean isSelectingAddress = displayingType == DisplayingType.SELECTING_ARRIVAL_ADDRESS
                || displayingType == DisplayingType.SELECTING_DEPARTURE_ADDRESS;
        return isSelectingAddress || dragAnimator.getPosition() == BaseDragAnimator.Position.BOTTOM_POSITION;
    }

    /**
     * Each callback runs at the end of a show animation. It swaps the content of
     * main_view_container, then moves the drag animator to the top and re-attaches it.
     */
    private class MainContainerTransitions {
        private PropertyAnimator.AnimationEndListener showMainScreenCallback() {
            return this::showMainScreen;
        }

        private PropertyAnimator.AnimationEndListener showMenuScreenCallback() {
            return this::showMenuScreen;
        }

        private PropertyAnimator.AnimationEndListener showOrdersScreenCallback() {
            return this::showOrdersScreen;
        }

        private PropertyAnimator.AnimationEndListener showPaymentScreenCallback() {
            return this::showPaymentScreen;
        }

        private void showMainScreen() {
            addToContainer(R.id.main_view_container, addressesAndOrdersView);

            setTransparentBackground();

            // getCrewTypes may return null; that is treated like a single crew type, so the pager
            // is hidden.
            List<CrewType> crewTypes = AppState.getInstance().getCrewTypes(false);

            // The pager is only needed when there is more than one crew type to choose from
            setPagerVisibility(crewTypes != null && crewTypes.size() > 1 ? View.VISIBLE : View.GONE);

            // The position is set before attachTo so the animator re-attaches already at the top.
            dragAnimator.setPosition(BaseDragAnimator.Position.TOP_POSITION);
            dragAnimator.attachTo(mainContainer);
        }

        private void showMenuScreen() {
            addToContainer(R.id.main_view_container, contentView);
            setWhiteBackground();

            setPagerVisibility(View.GONE);

            dragAnimator.setPosition(BaseDragAnimator.Position.TOP_POSITION);
            dragAnimator.attachTo(mainContainer);
        }

        private void showOrdersScreen() {
            addToContainer(R.id.main_view_container, carPanel);

            dragAnimator.setPosition(BaseDragAnimator.Position.TOP_POSITION);
            dragAnimator.attachTo(mainContainer);

            // The car panel stops being pending only once it is actually in the container.
            isCarPanelPending = false;
        }

        private void showPaymentScreen() {
            addToContainer(R.id.main_view_container, workTimeView);

            dragAnimator.setPosition(BaseDragAnimator.Position.TOP_POSITION);
            dragAnimator.attachTo(mainContainer);
        }
    }

    /**
     * End-of-animation callbacks for the crew types screen and the requirements/payment pager.
     */
    private class RequirementsTransitions {
        private PropertyAnimator.AnimationEndListener showCrewTypesScreenCallback() {
            return this::showCrewTypesScreen;
        }

        /**
         * The type and page are captured when the callback is built, not when it runs.
         */
        private PropertyAnimator.AnimationEndListener createRequirementsCallback(DisplayingType displayingType, int selectedPage) {
            return () -> showRequirementsScreen(selectedPage, displayingType);
        }

        private void showCrewTypesScreen() {
            resetBottomViewState(MainMenuView.this);
            // A menu the user dragged to the bottom stays there; any other position snaps back to
            // main.
            if (dragAnimator.getPosition() != BaseDragAnimator.Position.BOTTOM_POSITION) {
                dragAnimator.setPosition(BaseDragAnimator.Position.MAIN_POSITION);
            }
            dragAnimator.attachTo(mainContainer);

            addToContainer(R.id.main_view_container, addressesView);

            // The crew types container is filled only when the helper enables it; otherwise it
            // keeps its current content.
            if (crewTypesSettings.isCrewTypesContainerEnabled()) {
                addToContainer(R.id.crew_types_view_container, crewTypesView);
            }

            // The animation and drag flags are cleared only here, after the final screen is in
            // place.
            isAnimating = false;
            isDragStarted = false;

            if (listener != null) {
                listener.onExpandedChanged(true);
            }

            // In compact mode the additional container and bottom view keep their animated
            // properties.
            if (!AppState.getInstance().isCompactMode()) {
                AnimatedProperty.reset(additionalContainer);
                AnimatedProperty.reset(bottomView);
            }
        }

        private void showRequirementsScreen(int val, DisplayingType displayingType) {
            addToContainer(R.id.main_view_container, optionsPagerView);
            optionsPagerView.setSelectedPage(val);

            AnimatedProperty.reset(crewTypesContainer);
            AnimatedProperty.reset(bottomView);
            bonusMenuView.updateLayout();

            dragAnimator.setPosition(BaseDragAnimator.Position.TOP_POSITION);
            dragAnimator.attachTo(mainContainer);

            // Only these two types send an analytics event; any other type sends nothing.
            if (displayingType == DisplayingType.SELECTING_REQUIREMENTS) {
                sendRequirementsEvent();
            } else if (displayingType == DisplayingType.SELECTING_PAYMENT_OPTIONS) {
                sendPaymentOpenEvent();
            }
        }
    }

    /**
     * Builds the callbacks that finish a screen switch once its animation ends.
     */
    private class MenuAnimationFactory {
        private PropertyAnimator.AnimationEndListener createOffersCallback() {
            return this::showOffersScreen;
        }

        private PropertyAnimator.AnimationEndListener createTrackListCallback() {
            return this::showTrackListScreen;
        }

        /**
         * The view is captured when the callback is built, so the callback shows that exact view.
         */
        private PropertyAnimator.AnimationEndListener createViewCallback(final View view) {
            return () -> showViewScreen(view);
        }

        private PropertyAnimator.AnimationEndListener createDetailsCallback() {
            return this::showDetailsScreen;
        }

        private PropertyAnimator.AnimationEndListener createComboCallback() {
            return this::showComboScreen;
        }

        private PropertyAnimator.AnimationEndListener createSelectCrewCallback() {
            return this::showSelectCrewScreen;
        }

        private PropertyAnimator.AnimationEndListener createCrewGroupCallback() {
            return this::showCrewGroupScreen;
        }

        private PropertyAnimator.AnimationEndListener createMainScreenCallback() {
            return this::showMainScreenFromCrew;
        }

        private PropertyAnimator.AnimationEndListener createTabCallback(DisplayingType displayingType, int selectedPage) {
            return () -> showTabScreen(selectedPage, displayingType);
        }

        private PropertyAnimator.AnimationEndListener createAuctionCallback() {
            return this::showAuctionScreen;
        }

        private PropertyAnimator.AnimationEndListener createCollapseCallback() {
            return this::notifyCollapsed;
        }

        private PropertyAnimator.AnimationEndListener createInvoiceCallback() {
            return this::showInvoiceScreen;
        }

        private PropertyAnimator.AnimationEndListener createCrewTypeInfoCallback() {
            return this::showCrewTypeInfoScreen;
        }

        private void showOffersScreen() {
            addToContainer(R.id.main_view_container, paymentOptionsView);

            dragAnimator.setPosition(BaseDragAnimator.Position.TOP_POSITION);
            dragAnimator.attachTo(mainContainer);

            // Dragging is turned off while payment options are shown.
            setMainContainerDraggingState(false);

            // The options reload only when this screen appears while a hide was in progress. The
            // flag is cleared afterwards, so the next show does not reload.
            if (isHidingInProgress) {
                paymentOptionsView.reload();
            }

            bottomView.updateLayout();
            isHidingInProgress = false;
        }

        private void showTrackListScreen() {
            addToContainer(R.id.main_view_container, trackListView);

            trackListView.updateLayout();

            setPagerVisibility(View.GONE);

            Presenter.getInstance().onTrackListOpened();

            dragAnimator.setPosition(BaseDragAnimator.Position.TOP_POSITION);
            dragAnimator.attachTo(mainContainer);

            setMainContainerDraggingState(false);

            // Clears the animating-out flag only after the track list is in place.
            isAnimatingOut = false;
        }

        private void showViewScreen(final View view) {
            addToContainer(R.id.main_view_container, view);

            dragAnimator.setPosition(BaseDragAnimator.Position.TOP_POSITION);
            dragAnimator.attachTo(mainContainer);
        }

        private void showDetailsScreen() {
            addToContainer(R.id.main_view_container, cancelOrderView);

            dragAnimator.setPosition(BaseDragAnimator.Position.TOP_POSITION);
            dragAnimator.attachTo(mainContainer);
        }

        private void showComboScreen() {
            addToContainer(R.id.main_view_container, comboAddressesView);

            dragAnimator.setPosition(BaseDragAnimator.Position.TOP_POSITION);
            dragAnimator.attachTo(mainContainer);
        }

        private void showSelectCrewScreen() {
            addToContainer(R.id.main_view_container, infoPanelView);

            Presenter.getInstance().logEvent("on_main_select_crew_screen_open", new Bundle());

            dragAnimator.setPosition(BaseDragAnimator.Position.TOP_POSITION);
            dragAnimator.attachTo(mainContainer);
        }

        private void showCrewGroupScreen() {
            resetBottomViewState(MainMenuView.this);

            // The background depends on the runtime type: BottomMenuView gets the crew group
            // background and the pager is transparent. Any other type leaves the background
            // unchanged.
            BaseFormView bottomMenuView = getCrewGroupDetailView();
            addToContainer(R.id.main_view_container, bottomMenuView);

            if (bottomMenuView instanceof BottomMenuView) {
                setBackgroundToCrewGroup();
            } else if (bottomMenuView instanceof CrewGroupDetailInfoPagerView) {
                setTransparentBackground();
            }

            if (dragAnimator.getPosition() != BaseDragAnimator.Position.BOTTOM_POSITION) {
                dragAnimator.setPosition(BaseDragAnimator.Position.MAIN_POSITION);
            }
            dragAnimator.attachTo(mainContainer);
        }

        private void showMainScreenFromCrew() {
            resetBottomViewState(MainMenuView.this);
            if (dragAnimator.getPosition() != BaseDragAnimator.Position.BOTTOM_POSITION) {
                dragAnimator.setPosition(BaseDragAnimator.Position.MAIN_POSITION);
            }
            dragAnimator.attachTo(mainContainer);

            // onClose is sent before onExpandedChanged(true), and neither is sent without a
            // listener.
            if (listener != null) {
                listener.onClose();
                listener.onExpandedChanged(true);
            }

            isAnimating = false;
            isDragStarted = false;

            if (!AppState.getInstance().isCompactMode()) {
                AnimatedProperty.reset(additionalContainer);
                AnimatedProperty.reset(bottomView);
            }
        }

        private void showTabScreen(int val, DisplayingType displayingType) {
            addToContainer(R.id.main_view_container, optionsPagerView);
            optionsPagerView.setSelectedPage(val);

            // Unlike the requirements screen, the tab screen empties the crew types container
            // before resetting it.
            clearContainer(R.id.crew_types_view_container);
            AnimatedProperty.reset(crewTypesContainer);

            dragAnimator.setPosition(BaseDragAnimator.Position.TOP_POSITION);
            dragAnimator.attachTo(mainContainer);

            if (displayingType == DisplayingType.SELECTING_REQUIREMENTS) {
                sendRequirementsEvent();
            } else if (displayingType == DisplayingType.SELECTING_PAYMENT_OPTIONS) {
                sendPaymentOpenEvent();
            }
        }

        private void showAuctionScreen() {
            addToContainer(R.id.main_view_container, auctionView);

            // The auction and invoice screens leave the drag animator as it is; they only set the
            // tab/button type and clear the animation flags.
            setTabsAndButtonDisplayingType(DisplayingType.AUCTION);

            isAnimating = false;
            isDragStarted = false;
        }

        private void notifyCollapsed() {
            if (listener != null) {
                listener.onExpandedChanged(false);
            }
        }

        private void showInvoiceScreen() {
            addToContainer(R.id.main_view_container, invoiceView);

            setTabsAndButtonDisplayingType(DisplayingType.INVOICE_AMOUNT);

            isAnimating = false;
            isDragStarted = false;
        }

        private void showCrewTypeInfoScreen() {
            addToContainer(R.id.main_view_container, crewTypeInfoView);
            dragAnimator.setPosition(BaseDragAnimator.Position.TOP_POSITION);
            dragAnimator.attachTo(mainContainer);

            setMainContainerDraggingState(false);
        }
    }

    /**
     * Every subscribe method adds its subscription to the container passed to the constructor.
     * That container is the caller's object and is not created here.
     */
    private static class RxSubscriptions {
        final u8.a_2 disposables;

        public RxSubscriptions(u8.a_2 disposables) {
            this.disposables = disposables;
        }

        /**
         * Each view may be null and is then skipped. Despite the name, this only refreshes pages
         * and updates layouts.
         */
        private static void closeScreens(MenuPagerView mainPager, ExpandableDetailView bottomView, CrewTypeSelectView crewTypesView, BonusMenuView bonusMenuView) throws Exception {
            if (mainPager != null) {
                mainPager.refreshPages();
            }

            if (bottomView != null) {
                bottomView.updateLayout();
            }

            if (crewTypesView != null) {
                crewTypesView.updateLayout();
            }

            if (bonusMenuView != null) {
                bonusMenuView.updateLayout();
            }
        }

        private static void logError(Throwable e) throws Exception {
            ErrorLogger.getInstance().log(e);
        }

        private void subscribeAuction(MenuPagerView mainPager) {
            u8.b_2 s = OrderOptions.getInstance().observeAuctionChanges()
                                           .A(RxSubscriptions::isTrue)
                                           .S(t8.a_2.a())
                                           .X(b -> onAuctionResult(mainPager, b), RxSubscriptions::onAuctionError);

            disposables.b(s);
        }

        private void subscribeOffers(MenuPagerView mainPager) {
            u8.b_2 s = OrderOptions.getInstance().observeOfferChanges()
                                                 .A(RxSubscriptions::isTrueOffers)
                                                 .S(t8.a_2.a())
                                                 .X(b -> onOffersResult(mainPager, b), RxSubscriptions::onOffersError);

            disposables.b(s);
        }

        private void subscribeOrders(MenuPagerView mainPager) {
            u8.b_2 s = OrdersProvider.getInstance().observeOrders()
                                            .C(OrderEvents::select)
                                            .X(t8.a_2.a())
                                            .m0(update -> onOrdersResult(mainPager, update),
                                                                           RxSubscriptions::onOrdersError);

            disposables.b(s);
        }

        private void subscribeClose(MenuPagerView mainPager, ExpandableDetailView bottomView, CrewTypeSelectView crewTypesView, BonusMenuView bonusMenuView) {
            // Once the menu settings load, the pager, bottom view, crew types and bonus menu are
            // refreshed. Load errors are only logged.
            u8.b_2 s = Api.getInstance().getMenuSettings().load()
                                            .u(t8.a_2.a())
                                            .B(() -> closeScreens(mainPager, bottomView, crewTypesView, bonusMenuView), RxSubscriptions::logError);

            disposables.b(s);
        }

        private static boolean isTrue(Boolean b) throws Exception {
            return b;
        }

        /**
         * The emitted value is not read; the pages are refreshed on each delivered item, and only
         * if the pager is non-null.
         */
        private static void onAuctionResult(MenuPagerView mainPager, Boolean b) throws Exception {
            if (mainPager != null) {
                mainPager.refreshPages();
            }
        }

        private static void onAuctionError(Throwable e) throws Exception {
            ErrorLogger.getInstance().log(e);
        }

        private static boolean isTrueOffers(Boolean b) throws Exception {
            return b;
        }

        private static void onOffersResult(MenuPagerView mainPager, Boolean b) throws Exception {
            if (mainPager != null) {
                mainPager.refreshPages();
            }
        }

        private static void onOffersError(Throwable e) throws Exception {
            ErrorLogger.getInstance().log(e);
        }

        private static void onOrdersResult(MenuPagerView mainPager, OrderUpdate update) throws Exception {
            if (mainPager != null) {
                mainPager.refreshPages();
            }
        }

        private static void onOrdersError(Throwable e) throws Exception {
            ErrorLogger.getInstance().log(e);
        }
    }

    private class MainMenuTransitions {
        /**
         * Makes the pager visible unless the helper reports it hidden. This method never hides the
         * pager itself.
         */
        private void hideCrewPagerIfNeeded() {
            if (!crewTypesSettings.isPagerHidden()) {
                setPagerVisibility(View.VISIBLE);
            }
        }

        /**
         * Shows the crew type info view in offer site mode with no crew type. If that view is
         * already in the container, nothing is replaced or animated.
         */
        private void switchToOfferSiteMode() {
            MainMenuView.this.setWhiteBackground();
            MainMenuView.this.hideDraggableContainer();

            crewTypeInfoView.setWorkMode(CrewTypeInfoView.WorkMode.OFFER_SITE);
            crewTypeInfoView.setCrewType(null);

            if (!MainMenuView.this.isInContainer(R.id.main_view_container, crewTypeInfoView)) {
                if (MainMenuView.this.isNeedToUseAnimation()) {
                    Queue<AnimationStep> queue1;
                    Queue<AnimationStep> queue2;
                    // Coming from NOTHING_SELECTED, the slider animation is reset and the helper's
                    // full hide queue is used. From any other state the default hide queue is
                    // used.
                    if (MainMenuView.this.previousDisplayingType == DisplayingType.NOTHING_SELECTED) {
                        MainMenuView.this.resetSliderAnimation();
                        queue1 = MainMenuView.this.crewTypesSettings.createHideQueue(true, null);
                    } else {
                        queue1 = MainMenuView.this.crewTypesSettings.createDefaultHideQueue();
                    }

                    queue2 = MainMenuView.this.crewTypesSettings.createShowQueue(DisplayingType.OFFER, null, this::onOfferSiteAnimationEnd);

                    // The show queue is passed first and the hide queue second. The end callback
                    // places crewTypeInfoView, moves the drag animator to the top and disables
                    // dragging.
                    MainMenuView.this.animationRunner.run(queue2, queue1, MainMenuView.this.animationFactory.createCrewTypeInfoCallback());
                } else {
                    // Without animation the view is swapped directly. The drag animator and
                    // dragging state are not touched on this path, unlike the callback path.
                    MainMenuView.this.addToContainer(R.id.main_view_container, crewTypeInfoView);
                }
            }
        }

        private void resetMainContainer() {
            // All children are removed first, then the crew types and additional containers lose
            // their animated properties, and the draggable container is shown again.
            mainContainer.removeAllViews();
            AnimatedProperty.reset(crewTypesContainer);
            AnimatedProperty.reset(additionalContainer);

            showDraggableContainer();
        }

        private void switchToPartnerCrewTypeMode() {
            MainMenuView.this.setWhiteBackground();
            MainMenuView.this.hideDraggableContainer();

            // Unlike offer site mode, the crew type is not cleared here, so whatever crew type the
            // info view already holds stays.
            crewTypeInfoView.setWorkMode(CrewTypeInfoView.WorkMode.PARTNER_CREW_TYPE);

            if (!MainMenuView.this.isInContainer(R.id.main_view_container, crewTypeInfoView)) {
                if (MainMenuView.this.isNeedToUseAnimation()) {
                    Queue<AnimationStep> queue1;
                    Queue<AnimationStep> queue2;
                    // Partner mode also treats address selection as a starting state that needs
                    // the slider reset and the full hide queue.
                    if (MainMenuView.this.previousDisplayingType == DisplayingType.NOTHING_SELECTED ||
                            MainMenuView.this.previousDisplayingType == DisplayingType.SELECTING_DEPARTURE_ADDRESS ||
                            MainMenuView.this.previousDisplayingType == DisplayingType.SELECTING_ARRIVAL_ADDRESS) {
                        MainMenuView.this.resetSliderAnimation();
                        queue1 = MainMenuView.this.crewTypesSettings.createHideQueue(true, null);
                    } else {
                        queue1 = MainMenuView.this.crewTypesSettings.createDefaultHideQueue();
                    }

                    queue2 = MainMenuView.this.crewTypesSettings.createShowQueue(DisplayingType.PARTNER,
                            this::onPartnerAnimationStart,
                            this::onPartnerAnimationEnd);

                    MainMenuView.this.animationRunner.run(queue2, queue1, MainMenuView.this.animationFactory.createCrewTypeInfoCallback());
                } else {
                    MainMenuView.this.addToContainer(R.id.main_view_container, crewTypeInfoView);
                }
            }
        }
    }
}
