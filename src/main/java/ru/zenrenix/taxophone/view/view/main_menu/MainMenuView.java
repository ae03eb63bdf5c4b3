/*
 * Runs the bottom menu of the main screen. One form view builds its panels in init and keeps a
 * current and a previous DisplayingType. Each change puts one panel into the main, crew-types and
 * bottom containers, either directly or through hide and show animation queues that an
 * AnimationRunner plays, followed by an end step. Most panel callbacks follow the same order:
 * setNeedToUseAnimation, then setDisplayingType, then updateLayout, which calls showCurrentState
 * to dispatch to MainMenuTransitions or TransportTransitions. Two touch listeners share each
 * gesture between the drag animator and the panel in the main container, using a swipe direction
 * detector and height limits. Measured heights feed a BehaviorSubject with the collapsed menu
 * height, and Rx subscriptions in one CompositeDisposable refresh the pager until releaseResources
 * disposes them.
 */
package ru.zenrenix.taxophone.view.view.main_menu;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.material.tabs.TabLayout;

import addresses.AddressType;
import addresses.SelectionState;

import animation.AnimationRunner;
import animation.AnimationStep;

import api.Api;

import config.AppConfig;

import crewgroup.CrewGroupState;

import crewtypes.CrewManager;
import crewtypes.CrewTypesSettings;

import destination.DestinationManager;

import dialogs.MessageDialog;

import dimension.DimensionUtils;

import events.OrderEvents;

import features.FeatureFlags;

import gesture.TouchData;
import gesture.TouchDataFactory;

import hh.MenuPreferences;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.TimeUnit;

import ki.OrderStateManager;

import logging.ErrorLogger;

import menu.AddressInput;
import menu.DisplayingType;
import menu.MenuMessage;
import menu.MenuScreen;

import model.OrderUpdate;

import options.MenuOption;
import options.OrderOptions;

import orders.Order;
import orders.OrdersProvider;

import panels.AdditionalView;
import panels.AddressPanelView;
import panels.AddressesAndOrdersView;
import panels.BonusPanel;
import panels.BottomMenuPresenter;
import panels.CancelView;
import panels.CarPanelView;
import panels.ContentView;
import panels.CrewTypeInfoView;
import panels.DepartureView;
import panels.DriverPanel;
import panels.EntranceView;
import panels.MapPanel;
import panels.MenuListView;
import panels.MenuPanelView;
import panels.OptionsView;
import panels.OrderListener;
import panels.OrderPanel;
import panels.PaymentPanel;
import panels.PreOrderView;
import panels.PromoPanel;
import panels.RoutePanel;
import panels.SearchPanel;
import panels.SelectionView;
import panels.SpecialTransportView;
import panels.StatusPanelView;
import panels.SuggestionsView;

import permissions.PermissionState;

import phone.PhoneValidator;

import prefs.Preferences;

import presentation.Presenter;

import requirements.RequirementsManager;

import ru.zenrenix.taxophone.R;
import ru.zenrenix.taxophone.TaxophoneApplication;
import ru.zenrenix.taxophone.provider.crew_types_provider.models.CrewType;
import ru.zenrenix.taxophone.provider.requirements_provider.models.Requirement;
import ru.zenrenix.taxophone.provider.saved_addresses_provider.SavedAddressesProvider;
import ru.zenrenix.taxophone.provider.special_transport_provider.models.SpecialTransportItem;
import ru.zenrenix.taxophone.ui.favorite.FavoriteActivity;
import ru.zenrenix.taxophone.utils.animation_utils.AnimatedProperty;
import ru.zenrenix.taxophone.utils.animation_utils.BaseDragAnimator;
import ru.zenrenix.taxophone.utils.animation_utils.ButtonAnimations;
import ru.zenrenix.taxophone.utils.animation_utils.MainMenuDragAnimator;
import ru.zenrenix.taxophone.utils.animation_utils.PropertyAnimator;
import ru.zenrenix.taxophone.view.activities.base.BaseActivity;
import ru.zenrenix.taxophone.view.adapters.MenuPagerAdapter;
import ru.zenrenix.taxophone.view.adapters.ParamsAdapter;
import ru.zenrenix.taxophone.view.view.base.BaseFormView;
import ru.zenrenix.taxophone.view.view.base.BaseStateView;
import ru.zenrenix.taxophone.view.view.base.FormManager;
import ru.zenrenix.taxophone.view.view.base.InterceptableFrameLayout;
import ru.zenrenix.taxophone.view.view.base.OverlayView;
import ru.zenrenix.taxophone.view.view.base.SwipeDirectionDetector;
import ru.zenrenix.taxophone.view.view.base.SwipeableLayout;
import ru.zenrenix.taxophone.view.view.base.ViewAnimator;

import session.AppSession;

import settings.AppSettings;

import state.AppState;

import tariffs.Tariff;

import transport.SpecialTransportManager;

// Main menu screen: its panels, the drag animation between them and the handling of menu actions.
/**
 * Bottom menu of the main screen. One view owns every panel, switches them in and out of the fixed
 * containers according to displayingType, and reports user actions to MainMenuListener. Heights of
 * bottomView and crewTypesView are cached in their tags as Integer, and a null tag means "not
 * measured yet".
 *
 * Main menu form that receives callbacks from its child panels and switches between screen states
 * through setDisplayingType.
 *
 * Form view that is the listener for all of its child panels. Each screen switch puts one child
 * into main_view_container, then sets the drag animator's position and re-attaches it to
 * mainContainer.
 *
 * Main menu form. It reacts to callbacks from its child views and panels. Screen changes go
 * through MainMenuTransitions, which attaches views to the main, crew-types and bottom containers
 * and hands animation queues to animationRunner.
 *
 * Form view that answers the callbacks of its child views and moves those views between the main,
 * bottom and crew types containers as the displaying type changes.
 *
 * Form view that reacts to all its child panels and swaps which panel sits in the top, bottom and
 * crew-type containers. Each transition either places views directly or builds a hide queue and a
 * show queue and hands both to the animation runner.
 */
public class MainMenuView extends BaseFormView implements
        AddressesView.AddressesListener,
        ExpandableDetailView.Listener,
        CrewTypeSelectView.Listener,
        CrewTypesInfoView.Listener,
        CrewGroupDetailInfoView.Listener,
        GroupDetailInfoView.Listener,
        MenuPagerView.PageListener,
        MenuSelectRequirementsListView.Listener,
        MenuSelectPreOrderView.Listener,
        RequirementsView.Listener,
        PaymentOptionsView.OptionsListener,
        MenuCommentView.Listener,
        MenuTrackListView.Listener,
        PhoneToDialView.Listener,
        MenuBonusView.Listener,
        MenuCallback,
        MenuPreScreenView.Listener,
        MenuComboAddressesView.Listener,
        AuctionPriceView.ValueListener,
        MenuInvoiceView.Listener,
        MenuAuctionView.Listener,
        MenuOfferView.Listener,
        MenuOrderButtonView.Listener,
        MenuInfoPanelView.Listener,
        PreOrderTimeView.Listener,
        FareInfoView.Listener,
        PromoCodeInputView.Listener,
        BonusMenuView.Listener,
        BonusView.Listener,
        BonusPanel.Listener,
        BottomMenuView.Listener,
        BottomMenuPresenter.Listener,
        CarPanelView.Listener,
        ContentView.Listener,
        AddressPanelView.Listener,
        AddressesAndOrdersView.Listener,
        CancelView.Listener,
        CrewTypeInfoView.Listener,
        MenuPanelView.Listener,
        AdditionalView.Listener,
        MenuListView.Listener,
        OptionsView.OptionsListener,
        PaymentView.PaymentListener,
        SpecialTransportView.SpecialTransportListener,
        EntranceView.Listener,
        PreOrderView.PreOrderListener,
        MenuFooterView.FooterListener,
        TariffView.Listener,
        OrdersView.Listener,
        AddressSearchView.AddressSearchListener,
        CommentInputView.CommentInputListener,
        SpecialServicesView.SpecialServicesListener,
        RouteView.RouteListener,
        MenuLifecycle.Listener,
        MenuFavoritesView.FavoritesListener,
        BottomSheetView.SheetListener,
        MenuHeaderView.Listener,
        MenuExtrasView.Listener,
        OrderPanel.Listener,
        DriverPanel.Listener,
        RoutePanel.Listener,
        PaymentPanel.Listener,
        PromoPanel.Listener,
        SearchPanel.Listener,
        CancelOrderView.Listener,
        MenuHintView.Listener,
        MenuTimerView.Listener,
        MenuWaitingView.Listener,
        OrderListView.Listener,
        FilterView.Listener,
        SuggestionsView.Listener,
        SelectionView.Listener,
        DepartureView.Listener,
        TimeSelectionView.Listener,
        OrderInfoView.Listener,
        OrderStatusView.Listener,
        CarInfoView.Listener,
        SwipeableLayout.Listener {

    /**
     * Callbacks from the menu to its host. All calls on it are made from UI handlers and layout
     * callbacks of this view.
     *
     * Callbacks to the host. Every call shown in this class first checks listener for null, so the
     * menu works with no listener set.
     *
     * Callbacks from the menu to its host; every call site checks the listener for null first.
     *
     * Callbacks from the menu to its host. Every call in this class first checks that the listener
     * is not null.
     */
    public interface MainMenuListener {
        void onCollapseRequested();

        void onExpandRequested();

        /**
         * Called with true by the end steps that put the addresses panel back
         * (showCrewTypesScreen, showMainScreenFromCrew) and with false by notifyCollapsed, which
         * also runs when the bus screen finishes its show queue.
         */
        void onExpandedChanged(boolean isExpanded);

        void onOrderCleared();

        /**
         * Forwarded by this view's own animateExpand. That method skips the call while the pending
         * state saved by collapseAndSave is BUS_SELECTED, so the host sees no expand animation on
         * the way back to the bus screen.
         */
        void animateExpand(View startFrom, View viewToExpand, View viewStub, View[] secondaryViews, int viewHeight,
                int offset, PropertyAnimator.AnimationEndListener listener);

        /**
         * Sent in three places: after onClose has reset the menu to its start state, from
         * onCrewsClick after resetToMainScreen, and from the showMainScreenFromCrew end step
         * before onExpandedChanged(true).
         */
        void onClose();

        /**
         * The caller animates the collapse. offset is the total distance of the move.
         */
        void animateCollapse(View startFrom, View viewToHide, View viewHidden, View[] secondaryViews, int offset,
                PropertyAnimator.AnimationEndListener listener);

        /**
         * Acts as a gate. onInvoiceRequested opens the invoice amount screen only when a listener
         * is set and this returns true; otherwise the request is dropped with no state change.
         */
        boolean canHandleBack();

        void onMessageReceived(MenuMessage message, String text);

        void onSwitchChanged(boolean isChecked);

        void hideProgress();

        /**
         * Requested when the menu collapses to its bottom position (showMainMenu, showBottomMenu)
         * and when arrival selection opens from the track through onArrivalsSelecting.
         */
        void hideOrderPanel();

        void dismissDialog();

        void hideBottomSheet();

        void hideTopDivider();

        void disableButtons();

        void clearFilters();

        /**
         * Receives getMenuHeight, the summed full heights of the addresses, bottom, crew-strip and
         * slider views. It is sent at the start of every showCurrentState and once more from the
         * layout listener that needToMeasureView arms.
         */
        void onMenuHeightChanged(int height);

        /**
         * Receives the invoice view's current value from notifyValueChanged, which the invoice
         * show queue's finish step also calls.
         */
        void onFooterValueChanged(double value);

        void onMenuDragStarted();

        void onCommentChanged(String comment);

        void onOrderTypeChanged();

        /**
         * Requested while the crews screen is laid out: by the direct BUS_SELECTED path and by
         * showMainCrewsScreen at the end of its show queue.
         */
        void onPauseRequested();

        void hideSpinner();

        void onAddressesShown();

        /**
         * Gets bottomView when that view reports it was shown; detachBottomView is the matching
         * call on a tab change.
         */
        void attachBottomView(ExpandableDetailView bottomView);

        /**
         * Sent after the menu returns to its start state through onMenuCloseRequested,
         * onOrderReset or onSelectionClosed, always after the layout has run.
         */
        void onAddressesHidden();

        void onCancel();

        void onAuctionRequested();

        void onDismiss();

        void onAddressesEditStarted();

        void onArrivalSuggestedSelected();

        /**
         * Sent at the end of every setDisplayingType call with a non-null type. By then the bottom
         * tabs, the address selection and the top container click have been updated, but no
         * container has been laid out yet.
         */
        void onDisplayingTypeChanged(DisplayingType displayingType);

        /**
         * Receives MAIN_SCREEN_CREWS when the crews screen is shown, either from onCrewsClick or
         * from the bus crew screen paths.
         */
        void onAddressInputChanged(AddressInput addressInput);

        void onArrivalSuggestionsShown();

        /**
         * Requested after a reset to the main screen, after editing all addresses starts, and
         * after a drag restores the menu in restoreMenuAnimation or restoreMainState.
         */
        void hideBottom();

        void clearOrder();

        void onBack();

        /**
         * Sent on a bottom tab change unless the state before the current one was BUS_SELECTED or
         * SELECTING_CREW_TYPE, the two screens that keep the bottom view attached.
         */
        void detachBottomView(ExpandableDetailView bottomView);

        void clearSelection();

        void resetSelection();

        void dismiss();

        void onOrderCancel();

        void onCollapsed();

        void onPreOrderRequested();

        void onCommentRequested();

        void onPhoneRequested();

        void onBonusRequested();

        void onPaymentRequested();

        void onCrewTypesRequested();

        void onPromoCodeRequested();

        void onPromoCodeApplied(String promoCode);

        void onOrderCreateRequested();

        void onTrackListRequested();

        void onRequirementsRequested();

        void onMyLocationRequested();

        void onOrderConfirmed();

        void onSavedAddressesRequested();

        /**
         * Sent by hideMenu right after the collapse animation has been started, not when that
         * animation ends.
         */
        void onMenuHidden();

        void onPreScreenShown();

        /**
         * Called with false when the pre-screen switch starts the move to the main screen, before
         * the MAIN_SCREEN animation is played.
         */
        void animatePreScreen(boolean show);

        void onTariffRequested();

        void onSettingsRequested();

        void onOrdersRequested();

        void showDepartureDialog();

        void showDestinationDialog();

        void showNotCreatedOrderDialog();

        void showTopDivider();

        void unblockMenu();

        void onClearAddressSearch();

        void trackFareInfoShown();

        void clearForm();

        void onQuitSelectingArrival();

        void onQuitSelectingDeparture();

        void showBottomSheet();

        void hideSearch();

        void onCrewTypeChanged();

        void onRouteChanged();

        void onBusSelected();

        void onStartAddressClick();

        void onStopAddressClick();

        void onMenuCleared();

        void onDepartureSelecting();

        void onEntranceClick();

        void onClearEntranceClick();

        void onDragFinished();

        void hideScrollArrow();

        void showScrollArrow();

        void onScreenChanged();

        void showExtraInfo();
    }

    // Largest distance in raw pixels, checked on each axis separately, for a release to count as a
    // tap in isTouchNearStart. A press at (100, 200) released at (120, 215) is a tap. Released at
    // (100, 240) it is not, because 40 is not under 30.
    private static final int TAP_MAX_OFFSET = 30;
    // Starting value of preScreenHeight, kept until the pre-screen reports a height through
    // onPreScreenHeightChanged.
    private static final int DEFAULT_PRE_SCREEN_HEIGHT = -1;
    /**
     * Duration in milliseconds for every alpha fade in this view.
     *
     * Duration in milliseconds of the alpha fades started in this view.
     */
    private static final long DEFAULT_ANIMATION_DURATION = 150;
    // Delay in milliseconds between crewTypesView.prepareAnimation and the posted refreshCrewTypes
    // or clearCrewTypesSelection that follows it, giving the strip's prepared state time before it
    // is changed.
    private static final long VIEW_ANIMATION_DELAY = 250;
    /**
     * Container ids passed to addToContainer, isInContainer and clearContainer. Each container holds
     * one panel at a time.
     */
    private static final int TOP_CONTAINER_ID = R.id.main_view_container;
    private static final int BOTTOM_CONTAINER_ID = R.id.bottom_view_container;
    private static final int CREW_TYPES_CONTAINER_ID = R.id.crew_types_view_container;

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
    private MenuFavoritesView favoritesView;
    private MenuBonusView bonusView;
    private MenuPreScreenView preScreenView;
    private TabLayout tabLayout;
    private MenuComboAddressesView comboAddressesView;
    private MenuOfferView offerView;
    private View emptyView;
    private AuctionPriceView auctionView;
    private MenuInvoiceView invoiceView;
    private SwipeDirectionDetector swipeDetector;
    // Moves mainContainer between positions and states. Most screen steps place a panel, then set
    // the animator's position and re-attach it to mainContainer, so the animator always drags the
    // container with its current child.
    private MainMenuDragAnimator dragAnimator;
    private crewtypes.CrewTypesSettings crewTypesSettings;
    // Plays the show queue and the hide queue that crewTypesSettings builds, then the end callback
    // passed with them. The end callback usually comes from animationFactory, containerTransitions
    // or requirementsTransitions.
    private animation.AnimationRunner animationRunner;
    private MainMenuTransitions menuTransitions;
    private TransportTransitions transportTransitions;
    private MenuAnimationFactory animationFactory;
    // Optional host of this menu; every use in this class checks it for null, so a menu with no
    // listener still lays out and animates.
    private MainMenuListener listener;
    // Holds the end steps that put the addresses panel or the options pager back into the main
    // container. It is created in createTransitions with the other helpers.
    private RequirementsTransitions requirementsTransitions;
    /**
     * Current screen state; changed only through setDisplayingType.
     *
     * Current displaying type; the transitions below compare against previousDisplayingType.
     */
    private DisplayingType displayingType;
    // Created last in init. isReadyForLayout tests it, so updateLayout calls made while init is
    // still building panels do nothing, and the first real layout sees every panel in place.
    private MainContainerTransitions containerTransitions;
    // Screen to return to after collapseAndSave. onCollapsedAndSaved sets it when that collapse
    // ends, and restoreDisplayingType consumes it and clears it. While it is BUS_SELECTED, expand
    // animations and the bus notice are not forwarded to the host.
    private DisplayingType pendingDisplayingType;
    private boolean isCrewChanged;
    // State before the current one. setDisplayingType updates it on every non-null call, even when
    // the type does not change, and collapseAndSave and selectSuggestedAddress also write it
    // directly. Many transitions pick their hide queue or their bottom view handling from it.
    private DisplayingType previousDisplayingType;
    // The top_view_container. It stays GONE unless a header (fare info, pre-order time) or an
    // expand needs it. TOP_CONTAINER_ID does not name this view: it names main_view_container, the
    // container mainContainer holds.
    private ViewGroup topContainer;
    // Same view as sliderContainer (set in init), so its visibility and alpha are the slider's,
    // and getMenuHeight counts it once under this name.
    private ViewGroup bottomContainer;
    // The draggable_container strip. Its touch listener feeds the drag animator, and
    // handleMainTouch also forwards events to it so drags that start on the content can move the
    // menu.
    private ViewGroup sliderContainer;
    // The main_view_container. It holds one panel at a time, and its layout height is what
    // canDragMenuUp and shouldCollapseOnDown compare against the drag limits.
    private InterceptableFrameLayout mainContainer;
    // One-shot flag. The next updateLayout clears it and adds a layout listener that reports the
    // menu height to the host once.
    private boolean needToMeasureView;
    // The crew_types_view_container. resetMainScreen may look it up again and put a newly built
    // crew strip inside it.
    private ViewGroup crewTypesContainer;
    // The bottom_view_container, so it is the container BOTTOM_CONTAINER_ID names. It is not the
    // view held in bottomContainer, which is the slider.
    private ViewGroup additionalContainer;
    /**
     * The last direction reported by swipeDetector. It stays null until the first callback.
     */
    private SwipeDirectionDetector.Direction swipeDirection;
    private AddressesView addressesView;
    private boolean isEditable;
    private ExpandableDetailView bottomView;
    // Set once per gesture when the drag animator starts moving the crew group pager, so the crew
    // group background is applied only once in that gesture. It is cleared on release or cancel.
    private boolean isCrewPagerDragStarted;
    private MenuInfoPanelView infoPanelView;
    private CrewTypeSelectView crewTypesView;
    // Makes the host hear onMenuDragStarted once per slider gesture. It is cleared on release or
    // cancel.
    private boolean isMenuDragNotified;
    private FareInfoView fareInfoView;
    private AdditionalView additionalView;
    // Set once a move has been handed to the content panel. The release then goes to the content
    // too, and the flag is cleared for the next gesture.
    private boolean isContentDragging;
    // Raw screen coordinates of the last press in the main container, or -1 when no gesture is in
    // progress. isTouchNearStart treats -1 as "no press point".
    private float touchStartX;
    private float touchStartY;
    // Once set in a gesture, later moves stop going to the slider and go only to the content
    // panel. It is cleared on release.
    private boolean isDragPassedToContent;
    private ContentView contentView;
    // Set by setNeedsRefresh and cleared by several end steps. The isAnimating() method does not
    // read this field.
    private boolean isAnimating;
    private CancelView cancelView;
    private AddressPanelView addressPanelView;
    // Set from onDraggingStateChanged. While it is set, showOffersScreen reloads the payment
    // options, then clears it; the restore paths clear it too.
    private boolean isHidingInProgress;
    // Holds every Rx subscription of this view, including the delayed input unblock.
    // releaseResources disposes it, and with it all of them.
    private final CompositeDisposable disposables = new CompositeDisposable();
    // Publishes the collapsed menu height. As a BehaviorSubject it replays the latest value to
    // each new subscriber. updateHeightValue is its only producer.
    private final BehaviorSubject<Integer> menuHeightSubject = BehaviorSubject.create();
    // Natural heights from UNSPECIFIED measures; -1 means not measured yet. updateHeightValue
    // publishes nothing while a height that the current mode needs is still -1.
    private int addressesHeight = -1;
    private int bottomViewHeight = -1;
    private int crewTypesHeight = -1;
    private boolean isDraggingEnabled = true;
    private boolean isAddressesEditing = true;
    // Lets slider moves reach the drag animator. showPreScreen, restoreMenuAnimation,
    // restoreMainState and showMainMenuInstant clear it, and the next press or release in the
    // slider sets it again.
    private boolean canDispatchTouch = true;
    private boolean isMaxHeightReached = false;
    // Set from the isBottom argument of onDraggingStateChanged. A downward swipe with this flag
    // set hands the rest of the gesture to the content panel.
    private boolean isMinHeightReached = false;
    private boolean isMainContainerVisible = true;
    private ViewGroup allMenuContainer;
    private BonusView extraBonusView;
    private BottomMenuView bottomMenuView;
    private CarPanelView carPanel;
    private BottomMenuPresenter bottomMenuPresenter;
    private PaymentOptionsView paymentOptionsView;
    private BonusMenuView bonusMenuView;
    private BonusPanel bonusPanel;
    private View draggableContainerAnchor;
    private StatusPanelView statusPanelView;
    private boolean hasTransparentBackground;
    private boolean shouldExpand;
    private OrdersView ordersView;
    private boolean hasWhiteBackground;
    // Stored by setPreScreenHeight from the pre-screen's height reports; it starts at
    // DEFAULT_PRE_SCREEN_HEIGHT.
    private int preScreenHeight = DEFAULT_PRE_SCREEN_HEIGHT;
    // When false, onCrewTypeSelected ignores taps on the crew strip; setCrewTypeEnabled switches
    // it.
    private boolean crewTypeSelectionEnabled = true;
    // Cleared by startDebouncedSearch and set again one second later by unblockInput through the
    // delayed timer.
    private boolean isInputUnblocked = true;
    // Three flags that remember which main container background is set, so each setter applies its
    // background only on a change. This one starts true, so setBackgroundToCrewGroup does nothing
    // until another background has been set.
    private boolean hasCrewGroupBackground = true;
    private SpecialTransportView transportView;
    private RequirementsView requirementsView;
    private boolean isMainContainerDragging;
    private ViewAnimator.AnimationListener animationListener;
    // Armed by onDragStarted. showPreScreen and restoreMainState consume it, and
    // restoreMenuAnimation consumes it for the start states, so their work runs once per drag.
    // isAnimating() returns it.
    private boolean animationEnabled;
    private boolean dataChanged;
    private boolean isCrewPagerShown;
    private OrderListener orderListener;
    private SwipeableLayout.Listener containerListener;
    private boolean isLayoutPending;
    private boolean returnToTrack;
    private float dragOffset;
    private boolean isAnimationRunning;
    private boolean autoScrollEnabled;
    private MenuListView workTimeView;
    // Set once the special transport options have been shown with animation
    private boolean isCarPanelPending;
    private CancelOrderView cancelOrderView;
    private MenuExtrasView extrasView;
    private FormManager formManager;
    private boolean isAnimatingOut;
    private boolean isDragStarted = false;
    private MapPanel mapPanel;
    private SearchPanel searchPanel;
    private PromoPanel promoPanel;
    private MenuWaitingView waitingView;
    private ViewGroup crewTypeGroupContainer;
    private boolean menuBlocked;
    private boolean orderRestored;
    private ViewGroup rootContainer;
    private BaseStateView.StateListener stateListener;
    private boolean preScreenShown;
    private boolean touchStarted;
    private boolean isDraggingUp;
    private boolean isDraggingDown;
    private boolean needsRelayout;
    private int selectedPosition = -1;
    private boolean firstLayout = true;
    private boolean canDrag = true;
    // Read through isNeedToUseAnimation. The transitions that updateLayout runs animate only while
    // it is true, so the last setNeedToUseAnimation call before updateLayout decides.
    private boolean animationsAllowed = true;
    private TariffView tariffView;
    private PaymentView paymentView;
    private CarInfoView carInfoView;
    private EntranceView entranceView;
    private OverlayView overlayView;
    private ViewGroup contentContainer;
    private ViewGroup headerContainer;
    private boolean isKeyboardShown;
    private OrderStatusView orderStatusView;
    private boolean isRestoring;
    private boolean isDragging;
    private boolean isLocked;
    // Alias of addressPanelView, set in init; the work type screen places this panel.
    private AddressPanelView workTypePanelView;
    // Alias of bottomMenuPresenter, set in init; the attributes screen places it, and its top
    // container click applies its parameters.
    private BottomMenuPresenter specialTransportDetailsView;
    private boolean isPaused;
    private int lastHeight = -1;
    private boolean isFirstShow = true;
    private boolean isBottomVisible = true;

    // Only a Context constructor is declared. init inflates the layout and builds every panel
    // before any layout call can act.
    public MainMenuView(Context context) {
        super(context);
        init();
    }

    // No current order counts as inactive. The result decides between expanded and collapsed touch
    // data, and between the track list and the combo addresses as the view to show.
    private boolean isCurrentOrderActive() {
        Order order = AppSettings.getInstance().getCurrentOrder();
        if (order == null) {
            return false;
        }
        return order.isActive();
    }

    // Upward drag is allowed while the swipe is UP and mainContainer's layout height is below the
    // limit from calculateDraggableOffset. That limit subtracts the bottom container when the view
    // to show is the track list. With ignoreHeightLimit true the isMaxHeightReached flag is not
    // consulted. Example: a limit of 928 and a height of 600 allow the drag; a height of 928 does
    // not. getViewToShow also switches the pager to the invoice page on that screen.
    private boolean canDragMenuUp(boolean ignoreHeightLimit) {
        View viewToShow = getViewToShow();
        int maxHeightValue = calculateDraggableOffset(viewToShow instanceof MenuTrackListView);
        ViewGroup.LayoutParams layoutParams = mainContainer.getLayoutParams();

        return (ignoreHeightLimit || !isMaxHeightReached) && swipeDirection == SwipeDirectionDetector.Direction.UP
                && layoutParams.height < maxHeightValue;
    }

    // True only for UP or DOWN. Null, NOT_DETECTED and any other direction give false.
    private boolean hasDetectedDirection() {
        return swipeDirection != null && (swipeDirection == SwipeDirectionDetector.Direction.DOWN
                || swipeDirection == SwipeDirectionDetector.Direction.UP);
    }

    // Touch listener of the slider. It returns true in every case, so the slider keeps the whole
    // gesture. Outside the standard states, or for a null event, the event is consumed without
    // effect. A downward swipe on the pre-screen never reaches the drag animator.
    private boolean handleMenuTouch(View v, MotionEvent event) {
            if (!isStandardState() || event == null) {
                return true;
            }

            int action = event.getAction();
            switch (action) {
                // A release re-enables dispatch and ends the drag before the final event is passed
                // on, so the animator settles from the last position it was given.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    canDispatchTouch = true;
                    isMenuDragNotified = false;

                    dragAnimator.onDragFinished(mainContainer);

                    if (!(swipeDirection == SwipeDirectionDetector.Direction.DOWN
                            && displayingType == DisplayingType.PRE_SCREEN)) {
                        dragAnimator.onTouch(createTouchData(event), this);
                    }

                    break;
                // A press re-enables dispatch, which showPreScreen and the restore methods turn
                // off after they run.
                case MotionEvent.ACTION_DOWN:
                    canDispatchTouch = true;
                    if (!(swipeDirection == SwipeDirectionDetector.Direction.DOWN
                            && displayingType == DisplayingType.PRE_SCREEN)) {
                        dragAnimator.onTouch(createTouchData(event), this);
                    }

                    break;
                // Moves reach the animator only while dispatch is on, the gesture is not a
                // pre-screen swipe down, and the menu can still move in the swipe direction. The
                // true arguments skip the reached-height flags.
                case MotionEvent.ACTION_MOVE:
                    if (listener != null && !isMenuDragNotified) {
                        isMenuDragNotified = true;
                        listener.onMenuDragStarted();
                    }

                    if (canDispatchTouch
                            && !(swipeDirection == SwipeDirectionDetector.Direction.DOWN
                            && displayingType == DisplayingType.PRE_SCREEN)
                            && (canDragMenuUp(true) || shouldCollapseOnDown(true))) {
                        dragAnimator.onTouch(createTouchData(event), this);
                    }

            }

            // The detector sees the event after the switch, so the decisions above use the
            // direction from earlier events of the gesture.
            swipeDetector.onTouch(event);
            return true;
    }

    // Touch listener of mainContainer; it returns false in both returns. In non-standard states
    // the event goes straight to the content panel. Otherwise a press goes to both the slider and
    // the content. Moves go to the slider while the menu can move, and to the content once the
    // menu reaches its limit in the swipe direction or the direction is neither up nor down.
    private boolean handleMainTouch(View v, MotionEvent event) {
        if (!isStandardState() || event == null) {
            if (event != null) {
                dispatchTouchToMainView(event);
            }

            return false;
        }

        int action = event.getAction();
        switch (action) {
            // The slider always sees the release. The content sees it when it was being dragged,
            // or when the release is a tap within TAP_MAX_OFFSET of the press, so a tap on a panel
            // still clicks while drags of the menu are kept from it.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dispatchTouchToDraggableContainer(event);

                if (isContentDragging || isTouchNearStart(event.getRawX(), event.getRawY())) {
                    dispatchTouchToMainView(event);
                }

                // Per-gesture state is reset here, so the next gesture starts with an undetected
                // direction and no stored press point.
                swipeDirection = SwipeDirectionDetector.Direction.NOT_DETECTED;
                isCrewPagerDragStarted = false;
                isContentDragging = false;
                touchStartY = -1;
                touchStartX = -1;
                isDragPassedToContent = false;
                break;
            // The press goes to both, because at this point it is not yet known whether the
            // gesture will drag the menu or the content.
            case MotionEvent.ACTION_DOWN:
                touchStartY = event.getRawY();
                touchStartX = event.getRawX();

                dispatchTouchToDraggableContainer(event);
                dispatchTouchToMainView(event);

                break;
            case MotionEvent.ACTION_MOVE:
                // Until the detector reports a direction, moves go nowhere.
                if (isDetectedDirectionSet()) {
                    if (hasDetectedDirection()) {
                        // While the menu can still move, the move goes to the slider, unless the
                        // gesture was already handed to the content. A drag of the crew group
                        // pager also switches to the crew group background once.
                        if (canDragMenuUp(false) || shouldCollapseOnDown(false)) {
                            if (!isCrewPagerDragStarted
                                    && dragAnimator.getViewToMove() instanceof CrewGroupDetailInfoPagerView) {
                                isCrewPagerDragStarted = true;
                                setBackgroundToCrewGroup();
                            }

                            if (!isDragPassedToContent) {
                                dispatchTouchToDraggableContainer(event);
                            }

                            break;
                        }

                        // The menu cannot move here. If it is not at its limit in the swipe
                        // direction, the move is dropped. At the limit, the rest of the gesture
                        // goes to the content. Example: swiping down with isMinHeightReached true
                        // hands the scroll to the panel.
                        if (!((swipeDirection == SwipeDirectionDetector.Direction.UP && isMaxHeightReached)
                                || (swipeDirection == SwipeDirectionDetector.Direction.DOWN && isMinHeightReached))) {
                            break;
                        }

                        isDragPassedToContent = true;
                    }

                    // Reached at the limit and for a detected direction that is neither up nor
                    // down; from now on the content owns the gesture.
                    dispatchTouchToMainView(event);
                    isContentDragging = true;
                } else {
                    break;
                }
        }

        swipeDetector.onTouch(event);
        return false;
    }

    // An UNSPECIFIED measure gives the strip's natural height, whatever its parent allows. The
    // published menu height is then recomputed.
    private void measureCrewTypesHeight() {
        crewTypesView.measure(
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

        crewTypesHeight = crewTypesView.getMeasuredHeight();
        updateHeightValue();
    }

    // Re-adds only when the container is empty or holds another view, so a view already shown is
    // not detached and attached again.
    private void showMainView(View view) {
        if (view == null) {
            return;
        }

        if (mainContainer.getChildCount() == 0) {
            addToContainer(R.id.main_view_container, view);
        } else if (mainContainer.getChildAt(0) != view) {
            addToContainer(R.id.main_view_container, view);
        }
    }

    // Same as measureCrewTypesHeight, for the addresses panel; its height is needed in every mode
    // except compact.
    private void measureAddressesHeight() {
        addressesView.measure(
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

        addressesHeight = addressesView.getMeasuredHeight();
        updateHeightValue();
    }

    // Keeps the menu's total height steady while the crew types info view comes or goes. Adding it
    // shrinks mainContainer by a height, and removing it grows mainContainer by the same amount.
    // The height is crewTypesView's original height, or the info view's height when that is 0.
    // Example: original 0 and info 120 take main from 800 to 680 on adding.
    private void updateCrewTypesVisibility() {
        if (crewTypesInfoView.isNeedToShow() && !isInContainer(R.id.crew_types_view_container, crewTypesInfoView)) {
            addToContainer(R.id.crew_types_view_container, crewTypesInfoView);
            int originHeight = crewTypesView.getViewOriginalHeight();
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

    // End step of expandAndShowAddresses. Opens arrival suggestions with the combo view as main
    // content, the drag at the top and the combo focusable. It leaves animation on for the next
    // layout but does not lay out itself.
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

    // Posted by showMainMenuInstant after VIEW_ANIMATION_DELAY, so the strip's selection clears
    // after its prepared animation state.
    private void clearCrewTypesSelection() {
        crewTypesView.clearSelection();
    }

    // Each measure is posted to its own view's queue, so it runs after the current UI work. Each
    // one republishes the height once the inputs it needs are known.
    private void measureViews() {
        crewTypesView.post(() -> measureCrewTypesHeight());
        addressesView.post(() -> measureAddressesHeight());
        bottomView.post(() -> measureBottomViewHeight());
    }

    /** Puts view (fare info, pre-order time) in the top container, whole after a drag faded it. */
    private void showInTopContainer(View view) {
        topContainer.removeAllViews();
        topContainer.addView(view);
        topContainer.setVisibility(View.VISIBLE);
        topContainer.setAlpha(1f);
    }

    // Top container click on the crew type screen when crew types are enabled and the crew manager
    // is not in its default state.
    private void onFareInfoClick(View v) {
        if (fareInfoView != null) {
            fareInfoView.showFareInfo();
        }
    }

    // Marks all three heights unknown, then posts new measures. Until they run, updateHeightValue
    // publishes nothing new and the subject keeps its last value.
    private void resetMeasuredHeights() {
        addressesHeight = -1;
        bottomViewHeight = -1;
        crewTypesHeight = -1;
        measureViews();
    }

    // Standard states are all but the special transport screens, bus selection, the partner frame
    // and become-driver. In the others the touch listeners pass events to the content, and
    // refreshCrewTypeState and onCrewTypeChanged make the slider's first child invisible.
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

    // Top container click on the crew type screen when crew types are off or the manager is in its
    // default state.
    private void onCrewGroupClick(View v) {
        if (crewGroupPager != null) {
            crewGroupPager.showDetails();
        }
    }

    // Stores the comment from the comment view, then opens the special transport request when that
    // mode is on, or the requirements page otherwise.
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

    // Chooses the screen for the selected crew type. A bus gives BUS_SELECTED. Otherwise the crew
    // type screen stays when it was the previous state, extended mode is on, the info view is
    // attached and the type has a fare. In any other case the screen is NOTHING_SELECTED.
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

    // isAddressesEditing starts true and is only cleared here, so the debounce and the log event
    // happen on the first call, and later calls return at once.
    private void closeAddressesEdit() {
        if (!isAddressesEditing) {
            return;
        }

        isAddressesEditing = false;
        startDebouncedSearch();

        Presenter.getInstance().logEvent("on_addresses_edit_close", new Bundle());
    }

    // Top container click on the all-addresses screen: toggles the track list and reports the
    // opening.
    private void onTrackListClick(View view) {
        if (trackListView != null) {
            trackListView.toggle();
            Presenter.getInstance().onTrackListOpened();
        }
    }

    // Publishes the collapsed menu height for the current displaying type once the needed parts are measured
    private void updateHeightValue() {
        // Examples with a corner of 16. On the pre-screen, addresses 300 give 316. In compact
        // mode, crew 120 and a margin of 8 give 144. Otherwise addresses 300, bottom 200 and crew
        // 120 (when shown) give 636, less an additional group of 60 in special transport extended
        // mode, so 576. A missing height returns early, and the subject keeps its last value.
        int cornerRadius = (int) getResources().getDimension(R.dimen.main_screen_default_corner_radius);
        boolean isSpecialTransport = SpecialTransportManager.getInstance().isEnabled();
        boolean isExtendedMode = AppSettings.getInstance().isExtendedCrewTypesMode();

        if (displayingType == DisplayingType.PRE_SCREEN) {
            if (addressesHeight == -1) {
                return;
            }

            menuHeightSubject.onNext(addressesHeight + cornerRadius);
        } else if (CrewManager.getInstance().isCompactMode()) {
            if (crewTypesHeight == -1) {
                return;
            }
            int margin = (int) getContext().getResources().getDimension(R.dimen.normal_margin);
            menuHeightSubject.onNext(crewTypesHeight + cornerRadius + margin);
        } else if (addressesHeight != -1 && bottomViewHeight != -1
                && (!crewTypesSettings.isCrewTypesShown() || crewTypesHeight != -1)) {
            menuHeightSubject.onNext(addressesHeight + bottomViewHeight
                    - (isSpecialTransport && isExtendedMode
                    ? AnimatedProperty.getViewHeight(bottomView.getAdditionalGroup()) : 0)
                    + (crewTypesSettings.isCrewTypesShown() ? crewTypesHeight : 0) + cornerRadius);
        }
    }

    // Top container click on departure map selection; it only toggles the track list.
    private void onTrackListCollapse(View view) {
        if (trackListView != null) {
            trackListView.toggle();
        }
    }

    private void sendPaymentOpenEvent() {
        Presenter.getInstance().logEvent("on_payment_options_open", new Bundle());
    }

    // On the pre-screen the crew strip ends detached: while it has no cached height it is added
    // and removed in the same pass. On NOTHING_SELECTED with no other content it is attached when
    // shown. Otherwise, when types are not shown or one is selected, the crew container is hidden.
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

    // Logs the requirements opening, with whether any requirements are selected, when there are
    // requirements or options. Otherwise it logs the pre-order opening when pre-order is on.
    // Otherwise it logs nothing.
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

        // Nothing to show before the first setDisplayingType.
        if (displayingType == null) {
            return;
        }

        ErrorLogger.getInstance().log(MainMenuView.class, displayingType.name());

        // The host hears the height before the transition runs, so it gets the height of the
        // layout as it stands.
        if (listener != null) {
            listener.onMenuHeightChanged(getMenuHeight());
        }

        if (crewTypesView != null) {
            crewTypesView.setPartialSelectable(false);
        }

        // Each state hands off to one transition. A state with no case leaves the containers as
        // they are.
        switch (displayingType) {
            case SELECTING_PAYMENT_OPTIONS:
                // The page depends on the mode and on where the menu came from; see
                // getPaymentPagerIndex.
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
            case ADDING_ENTRANCE:
                // With special transport on, the entrance screen uses the transport variant, which
                // uses a reset queue instead of a hide queue.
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
            // Both suggestion states show the same combo addresses screen; the caller has already
            // set the combo's display type.
            case SELECTING_DEPARTURE_FROM_SUGGESTED:
            case SELECTING_ARRIVAL_FROM_SUGGESTED:
                menuTransitions.showArrivalSuggestions();
                break;
            // Choosing an address on the map collapses the menu to the bottom.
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
                menuTransitions.showSelectingCrew();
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

    // Top container click on the crew selection screen.
    private void onInfoPanelClick(View view) {
        if (infoPanelView != null) {
            infoPanelView.showInfo();
        }
    }

    // Logged only when pre-order is enabled.
    private void sendPreOrderEvent() {
        if (AppSettings.getInstance().isPreOrderEnabled()) {
            Presenter.getInstance().logEvent("on_pre_order_open", new Bundle());
        }
    }

    // The crew tabs show only on the crew type screen. In extended mode with fares or groups they
    // stay INVISIBLE and keep their space. Every other state sets them GONE. updateLayout runs
    // this after showCurrentState, so it overrides what a direct transition set, while end steps
    // that the runner plays later can set them again.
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

    // Top container click on the bonus screen: applies the entered code and refreshes the bottom
    // view.
    private void onBonusSelectClick(View view) {
        if (promoCodeView != null) {
            promoCodeView.applyCode();
        }

        if (bottomView != null) {
            bottomView.refresh();
        }
    }

    // On the pre-screen the bottom view ends detached: it is added and removed at once while it
    // has no cached height. In other states it is attached only on NOTHING_SELECTED, and only when
    // no drag animation is armed.
    private void showBottomView() {
        if (displayingType == DisplayingType.PRE_SCREEN) {
            if (bottomView.getTag() == null) {
                addToContainer(R.id.bottom_view_container, bottomView);
                clearContainer(R.id.bottom_view_container);
            }
        } else if (!isInContainer(R.id.bottom_view_container, bottomView) && !isAnimating()) {
            if (displayingType == DisplayingType.NOTHING_SELECTED) {
                addToContainer(R.id.bottom_view_container, bottomView);
            }
        }

    }

    // Attaches the bottom view so it gets laid out. On the first global layout it caches the
    // measured height in the tag, and detaches the view again if the menu is still on the
    // pre-screen. The listener removes itself, so it fires once. A dead observer skips the
    // registration.
    private void showBottomViewAfterLayout() {
        if (!isInContainer(R.id.bottom_view_container, bottomView) && bottomView.getTag() == null) {
            showBottomView();
            ViewTreeObserver viewTreeObserver = bottomView.getViewTreeObserver();
            if (viewTreeObserver.isAlive()) {
                viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        MainMenuView.this.bottomView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        int height = AnimatedProperty.measureHeight(MainMenuView.this.bottomView);
                        MainMenuView.this.setViewHeightTag(height, MainMenuView.this.bottomView);
                        if (MainMenuView.this.displayingType == DisplayingType.PRE_SCREEN) {
                            MainMenuView.this.clearContainer(R.id.bottom_view_container);
                        }

                    }
                });
            }
        }

    }

    // Closes the bonus and bottom details before a screen change; the argument is not read.
    private void resetBottomViewState(View view) {
        if (bonusView != null) {
            bonusView.hideBonusDetails();
        }

        if (bottomView != null) {
            bottomView.hideDetails();
        }

    }

    // Maps the saved addresses provider's selecting type to the map selection state. Any type
    // other than departure or arrival leaves the state unchanged.
    private void selectSavedAddressType() {
        AddressType type = SavedAddressesProvider.getInstance().getSelectingType();
        DisplayingType displayingType;
        if (type == AddressType.DEPARTURE) {
            displayingType = DisplayingType.SELECTING_DEPARTURE_ADDRESS;
        } else {
            if (type != AddressType.ARRIVAL) {
                return;
            }

            displayingType = DisplayingType.SELECTING_ARRIVAL_ADDRESS;
        }

        setDisplayingType(displayingType);
    }

    // Top container click that closes the payment options.
    private void onPaymentViewClick(View view) {
        if (this.paymentOptionsView != null) {
            this.paymentOptionsView.closeOptions();
        }

    }

    // Measures only when no height is cached. resetMainScreen clears the tag first, to force a new
    // measure.
    private void tagBottomViewHeight() {
        if (bottomView.getTag() == null) {
            int height = AnimatedProperty.measureHeight(bottomView);
            setViewHeightTag(height, bottomView);
        }

    }

    // Same as tagBottomViewHeight for the crew strip.
    private void tagCrewTypesViewHeight() {
        if (crewTypesView.getTag() == null) {
            int height = AnimatedProperty.measureHeight(crewTypesView);
            setViewHeightTag(height, crewTypesView);
        }

    }

    // Top container click on the auction screen: returns to the state before it and lays out.
    private void onAuctionClick(View view) {
        if (auctionView != null) {
            auctionView.isDraggable();
            setDisplayingType(previousDisplayingType);
            updateLayout();
        }
    }

    // previousDisplayingType is set to the current state before setDisplayingType, so the ternary
    // tests the current state. From the pre-screen it opens arrival suggestions, and from
    // elsewhere departure ones. An active order opens all addresses instead.
    private void selectSuggestedAddress() {
        previousDisplayingType = displayingType;
        setDisplayingType(isCurrentOrderActive() ? DisplayingType.EDITING_ALL_ADDRESS :
                (previousDisplayingType == DisplayingType.PRE_SCREEN
                        ? DisplayingType.SELECTING_ARRIVAL_FROM_SUGGESTED
                        : DisplayingType.SELECTING_DEPARTURE_FROM_SUGGESTED
                ));
    }

    // Top container click on the invoice screen: confirms the amount and returns to payment
    // options.
    private void onInvoiceAmountClick(View view) {
        if (invoiceView != null) {
            invoiceView.confirmSelection();
            setDisplayingType(DisplayingType.SELECTING_PAYMENT_OPTIONS);
            updateLayout();
        }
    }

    // Top container click on the suggestion screens: clears the focused address.
    private void onComboAddressesClick(View view) {
        if (comboAddressesView != null) {
            comboAddressesView.clearFocusedAddress();
        }
    }

    // Fast mode wins when both are set. When neither is set, the pager keeps its mode.
    private void updateWorkMode() {
        MenuPagerView.WorkMode mode;
        if (AppSettings.getInstance().isFastMode()) {
            mode = MenuPagerView.WorkMode.FAST;
        } else {
            if (!AppSettings.getInstance().isFullMode()) {
                return;
            }

            mode = MenuPagerView.WorkMode.FULL;
        }

        optionsPagerView.setWorkMode(mode);
    }

    // Direct reset to the start screen, used as the end step of MAIN_SCREEN animations and by
    // onCrewsClick. addressesView is placed before updateLayout, so resetMainState finds it
    // attached and takes its branch for a view already shown instead of animating. Heights are
    // measured again at the end.
    private void resetToMainScreen() {
        setDisplayingType(DisplayingType.NOTHING_SELECTED);
        if (!isInContainer(R.id.bottom_view_container, bottomView)) {
            addToContainer(R.id.bottom_view_container, bottomView);
            AnimatedProperty.resetHeight(additionalContainer);
        }

        // With crew types on, the strip is attached at its full height. Otherwise its container is
        // emptied.
        if (crewTypesSettings.isCrewTypesEnabled()) {
            if (!isInContainer(R.id.crew_types_view_container, crewTypesView)) {
                AnimatedProperty.resetHeight(crewTypesContainer);
                addToContainer(R.id.crew_types_view_container, crewTypesView);
            }
        } else {
            clearContainer(R.id.crew_types_view_container);
        }

        clearContainer(R.id.main_view_container);
        if (!isInContainer(R.id.main_view_container, addressesView)) {
            addToContainer(R.id.main_view_container, addressesView);
        }

        preScreenView.setAlpha(1.0F);
        if (AppSettings.getInstance().isFastMode() && AppSettings.getInstance().isButtonsPanelEnabled()) {
            bottomView.setButtonsVisible(false);
        }

        updateLayout();
        if (listener != null) {
            listener.hideBottom();
        }

        resetMeasuredHeights();
        if (listener != null) {
            listener.onSwitchChanged(true);
        }

    }

    // Runs on every updateLayout. When the selected crew type has no selected requirements and
    // does have defaults, the defaults become its selection. Selections already made are left
    // alone.
    private void applyRequirementsForCrewType() {
        CrewType crewType = CrewManager.getInstance().getSelectedCrewType();
        List<Requirement> selected = RequirementsManager.getInstance().getSelectedRequirements(crewType, false, false);
        List<Requirement> defaultRequirements = RequirementsManager.getInstance().getDefaultRequirements(crewType);
        if ((selected == null || selected.isEmpty()) && defaultRequirements != null && !defaultRequirements.isEmpty()) {
            RequirementsManager.getInstance().setRequirements(crewType, defaultRequirements);
        }

    }

    // Only the first child of mainContainer receives the event; with no child the event is
    // dropped.
    private void dispatchTouchToMainView(MotionEvent event) {
        if (event != null && mainContainer.getChildCount() > 0) {
            View mainView = mainContainer.getChildAt(0);
            if (mainView != null) {
                mainView.dispatchTouchEvent(event);
            }
        }

    }

    // Top container click on the pager screens: passes a back to the pager.
    private void onOptionsPagerClick(View view) {
        if (this.optionsPagerView != null) {
            this.optionsPagerView.onBackPressed();
        }
    }

    // Top container click on the special transport comment: saves it.
    private void onCommentViewClick(View view) {
        if (this.commentView != null) {
            this.commentView.saveComment();
        }
    }

    // Top container click on the special transport options: closes the car panel.
    private void onSpecialTransportOptionsClick(View view) {
        if (carPanel != null) {
            carPanel.closePanel();
        }
    }

    // Top container click on available special transport: closes the content view.
    private void onAvailableSpecialTransportClick(View view) {
        if (this.contentView != null) {
            this.contentView.closeContent();
        }
    }

    // Caches the measured height of the view in its tag.
    private void setViewHeightTag(int height, View view) {
        if (view != null) {
            view.setTag(height);
        }

    }

    // Top container click on the work type screen: closes the address panel.
    private void onWorkTypeClick(View view) {
        if (this.addressPanelView != null) {
            this.addressPanelView.closeAddressPanel();
        }
    }

    private void onCrewGroupClick2(View view) {
        if (bottomMenuPresenter != null) {
            bottomMenuPresenter.applyParams();
        }
    }

    // End step after a pre-screen template is chosen: reset to the start screen, then report the
    // crews input and close.
    private void onCrewsClick() {
        resetToMainScreen();
        if (listener != null) {
            listener.onAddressInputChanged(AddressInput.MAIN_SCREEN_CREWS);
            listener.onClose();
        }
    }

    // Top container click on adding special transport: closes the pager.
    private void onAddingSpecialTransportClick(View view) {
        if (addressesAndOrdersView != null) {
            addressesAndOrdersView.closePager();
        }

    }

    // Same as showBottomViewAfterLayout, for the crew strip, and only when crew types are enabled.
    // The strip is attached through updateCrewTypesViewAttachment, which on the pre-screen
    // detaches it again at once.
    private void showCrewTypesViewAfterLayout() {
        if (crewTypesSettings.isCrewTypesEnabled() && !isInContainer(R.id.crew_types_view_container, crewTypesView) && crewTypesView.getTag() == null) {
            updateCrewTypesViewAttachment();
            ViewTreeObserver viewTreeObserver = crewTypesView.getViewTreeObserver();
            if (viewTreeObserver.isAlive()) {
                viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        MainMenuView.this.crewTypesView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        int height = AnimatedProperty.measureHeight(MainMenuView.this.crewTypesView);
                        MainMenuView.this.setViewHeightTag(height, MainMenuView.this.crewTypesView);
                        if (MainMenuView.this.displayingType == DisplayingType.PRE_SCREEN) {
                            MainMenuView.this.clearContainer(R.id.crew_types_view_container);
                        }
                    }
                });
            }
        }
    }

    private void resetDisplayingType() {
        // The menu's start state; with a bus chosen that is BUS_SELECTED, as onCrewTypeChanged sets it.
        // A state already set (by onCrewTypeChanged) is not set again, so the layout still sees the
        // state before the choice as the previous one.
        CrewType crewType = CrewManager.getInstance().getSelectedCrewType();
        DisplayingType startType = crewType != null && crewType.isBus() ? DisplayingType.BUS_SELECTED
                : DisplayingType.NOTHING_SELECTED;
        if (this.displayingType != startType) {
            setDisplayingType(startType);
        }
        setTabsAndButtonDisplayingType(startType);
        // The start state is laid out whole, so the next screen starts from the main position, not from
        // the bottom a drag down on the screen before left.
        dragAnimator.setPosition(BaseDragAnimator.Position.MAIN_POSITION);
    }

    // The slider gets the event directly, as if the gesture had started on it.
    private void dispatchTouchToDraggableContainer(MotionEvent event) {
        if (event != null) {
            sliderContainer.dispatchTouchEvent(event);
        }
    }

    private TouchData createTouchData(MotionEvent event) {
        TouchData touchData;
        // An active order gets the touch data for the expanded menu, otherwise the collapsed one;
        // both are built for the current state.
        if (isCurrentOrderActive()) {
            touchData = TouchDataFactory.forExpandedMenu(displayingType);
        } else {
            touchData = TouchDataFactory.forCollapsedMenu(displayingType);
        }
        // MainMenuDragAnimator.onTouch reads the event and these four views, and ignores the touch
        // while one of them is null.
        touchData.topContentView = preScreenView;
        touchData.mainContentView = mainContainer.getChildAt(0);
        touchData.crewTypesContentView = crewTypesView;
        touchData.bottomContentView = bottomView;
        touchData.event = event;
        touchData.selection = CrewManager.getInstance().getSelection();
        return touchData;
    }

    // Upper limit for mainContainer's height: the whole menu height less the header and the
    // corner. With the bottom container counted, its height is subtracted too, less the buttons
    // panel in fast mode, and fast mode takes off one more corner. Example: menu 1000, header 56
    // and corner 16 give 928. A bottom of 150 gives 778, and in fast mode with a corner of 16 that
    // becomes 762.
    private int calculateDraggableOffset(boolean withBottomContainer) {
        AppSettings settings = AppSettings.getInstance();
        int headerHeight = (int) getResources().getDimension(R.dimen.header_view_height_small);
        int cornerRadius = (int) getResources().getDimension(R.dimen.main_screen_default_corner_radius);
        int menuHeight = allMenuContainer.getMeasuredHeight();
        int bottomHeight = additionalContainer.getMeasuredHeight();
        if (settings.isFastMode() && settings.isButtonsPanelEnabled()) {
            bottomHeight -= bottomView.getButtonsViewHeight();
        }
        int offset = menuHeight - headerHeight - cornerRadius;
        if (withBottomContainer) {
            offset -= bottomHeight;
            if (settings.isFastMode()) {
                offset -= (int) getResources().getDimension(R.dimen.screen_default_corner_radius);
            }
        }
        return offset;
    }

    private void showDraggableContainer() {
        // The checks avoid setting a value the view already has.
        if (sliderContainer.getVisibility() != View.VISIBLE) {
            sliderContainer.setVisibility(View.VISIBLE);
        }
    }

    private void hideDraggableContainer() {
        if (sliderContainer.getVisibility() == View.VISIBLE) {
            sliderContainer.setVisibility(View.GONE);
        }
    }

    // The anchor changes only while the slider is visible; otherwise the call does nothing.
    private void showDraggableAnchor() {
        if (sliderContainer.getVisibility() == View.VISIBLE) {
            draggableContainerAnchor.setVisibility(View.VISIBLE);
        }
    }

    // The simple bottom menu or the crew group pager, chosen by the crew types setting.
    private BaseFormView getCrewGroupDetailView() {
        if (crewTypesSettings.useSimpleCrewGroupView()) {
            return bottomMenuView;
        }
        return crewGroupPager;
    }

    // 60 dp, or 120 dp with a large main container, converted to pixels.
    private int getMainContainerHeight() {
        return DimensionUtils.dpToPx(AppSettings.getInstance().isLargeMainContainer() ? 120 : 60);
    }

    // Screen height less the status bar and the header. Example: 2000 - 60 - 140 = 1800.
    private int getMenuExpandedHeight() {
        int statusBarHeight = DimensionUtils.getStatusBarHeight();
        int headerHeight = (int) TaxophoneApplication.instance().getResources()
                .getDimension(R.dimen.header_view_height_small);
        return DimensionUtils.getScreenHeight() - statusBarHeight - headerHeight;
    }

    // Full mode coming back from the invoice screen keeps the invoice page. Full mode with no paid
    // requirements, prepayment or bonus payment opens the payment page. Every other case opens the
    // invoice page.
    private int getPaymentPagerIndex() {
        if (AppSettings.getInstance().isFullMode()) {
            if (previousDisplayingType == DisplayingType.INVOICE_AMOUNT) {
                return optionsPagerView.getPagerAdapter().invoicePage;
            }
            if (!RequirementsManager.getInstance().hasPaidRequirements() && !AppSettings.getInstance().isPrepaymentEnabled()
                    && !AppSettings.getInstance().isBonusPaymentEnabled()) {
                return optionsPagerView.getPagerAdapter().paymentPageIndex;
            }
            return optionsPagerView.getPagerAdapter().invoicePage;
        }
        return optionsPagerView.getPagerAdapter().invoicePage;
    }

    // The flag is sent as the string true or false.
    private Bundle getRequirementsEventBundle() {
        CrewType crewType = CrewManager.getInstance().getSelectedCrewType();
        List<Requirement> selected = RequirementsManager.getInstance().getSelectedRequirements(crewType, false, true);
        Bundle bundle = new Bundle();
        bundle.putString("requirements_selected", selected != null && !selected.isEmpty() ? "true" : "false");
        return bundle;
    }

    // Collapsed height given to the drag animator: the main container height, plus the crew strip
    // when shown, plus the bottom view. Example: 120 + 100 + 200 = 420 pixels.
    private int getTargetMainScreenHeight() {
        int mainContainerHeight = getMainContainerHeight();
        return (crewTypesSettings.isCrewTypesShown() ? mainContainerHeight + AnimatedProperty.measureHeight(crewTypesView)
                : mainContainerHeight) + AnimatedProperty.measureHeight(bottomView);
    }

    // On the invoice screen this also selects the invoice page, a side effect that every caller
    // triggers. An active order shows the track list; otherwise the combo addresses are shown.
    private View getViewToShow() {
        if (displayingType == DisplayingType.INVOICE_AMOUNT) {
            optionsPagerView.setSelectedPage(optionsPagerView.getPagerAdapter().invoicePage);
            return optionsPagerView;
        }
        if (isCurrentOrderActive()) {
            return trackListView;
        }
        return comboAddressesView;
    }

    private void hideDraggableAnchor() {
        if (sliderContainer.getVisibility() == View.VISIBLE) {
            draggableContainerAnchor.setVisibility(View.GONE);
        }
    }

    // Shown only when the context is a BaseActivity; otherwise nothing is shown.
    private void showUnableToCancelDialog(int messageResId) {
        if (getContext() instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) getContext();
            new MessageDialog.Builder(activity).setTitle(R.string.dialog_about_unable_to_cancel_order_title)
                    .setMessage(messageResId)
                    .setPositiveButton(android.R.string.ok, null)
                    .setCancelable(true)
                    .show(MessageDialog.Builder.createDialog());
        }
    }

    /**
     * Order matters here. tabLayout must be looked up before both pagers share it as their
     * indicator. bottomView and crewTypesView must exist before setupAnimations hands them to
     * CrewTypesSettings. Subscriptions and touch handling are set up only after every panel is
     * created.
     */
    private void init() {
        Context context = getContext();
        LayoutInflater.from(context)
                .inflate(R.layout.layout_main_activity_menu_view, this, true);
        // The pre-screen is built first, with its display type chosen from destination use and the
        // selected crew type.
        preScreenView = new MenuPreScreenView(context);
        preScreenView.setup();
        preScreenView.setListener(this);
        updatePreScreenDisplayType();
        sliderContainer = findViewById(R.id.draggable_container);
        // The slider is the menu's handle strip: its first child goes invisible where dragging is
        // off, keeping its height, which counts in the menu height.
        bottomContainer = sliderContainer;
        crewTypeGroupContainer = sliderContainer;
        tabLayout = findViewById(R.id.indicator);
        draggableContainerAnchor = findViewById(R.id.draggable_container_anchor);
        allMenuContainer = findViewById(R.id.all_menu_container);
        mainContainer = findViewById(R.id.main_view_container);
        // mainContainer starts intercepting touches; setMainContainerDraggingState changes that
        // later.
        mainContainer.setInterceptable(true);
        additionalContainer = findViewById(R.id.bottom_view_container);
        topContainer = findViewById(R.id.top_view_container);
        topContainer.setVisibility(View.GONE);
        comboAddressesView = new MenuComboAddressesView(context);
        comboAddressesView.setWorkMode(MenuComboAddressesView.WorkMode.USUAL);
        comboAddressesView.setListener(this);
        comboAddressesView.setExpanded(false);
        comboAddressesView.setDisplayType(MenuComboAddressesView.DisplayType.ARRIVAL);
        paymentOptionsView = new PaymentOptionsView(context);
        paymentOptionsView.setListener(this);
        addressesView = new AddressesView(context);
        addressesView.setListener(this);
        crewTypesContainer = findViewById(R.id.crew_types_view_container);
        crewTypesView = new CrewTypeSelectView(context);
        crewTypesView.setListener(this);
        crewTypesView.updateLayout();
        crewGroupPager = new CrewGroupDetailInfoPagerView(context);
        crewGroupPager.setListener(this);
        // Both pagers use the same tabLayout as their indicator.
        crewGroupPager.setIndicator(tabLayout);
        crewGroupPager.updateLayout();
        bottomMenuView = new BottomMenuView(context);
        bottomMenuView.setListener(this);
        crewTypeInfoView = new CrewTypeInfoView(context);
        crewTypeInfoView.setListener(this);
        // optionsPagerView must exist before setupSubscriptions, which gives it to four of the
        // subscriptions.
        createRequirementsMenu();
        createCrewTypesView();
        bottomView = new ExpandableDetailView(context);
        bottomView.setListener(this);
        extraBonusView = new BonusView(context);
        extraBonusView.setListener(this);
        carPanel = new CarPanelView(context);
        carPanel.setListener(this);
        contentView = new ContentView(context);
        contentView.setListener(this);
        addressPanelView = new AddressPanelView(context);
        addressPanelView.setListener(this);
        bottomMenuPresenter = new BottomMenuPresenter(context);
        bottomMenuPresenter.setDisplayMode(ParamsAdapter.DisplayMode.PARAMS);
        bottomMenuPresenter.setListener(this);
        addressesAndOrdersView = new AddressesAndOrdersView(context);
        addressesAndOrdersView.setListener(this);
        addressesAndOrdersView.setIndicator(tabLayout);
        addressesAndOrdersView.updateLayout();
        cancelView = new CancelView(context);
        cancelView.setListener(this);
        bonusMenuView = new BonusMenuView(context);
        bonusMenuView.setListener(this);
        commentView = new MenuCommentView(context);
        commentView.setListener(this);
        trackListView = new MenuTrackListView(context);
        trackListView.setDisplayType(MenuTrackListView.DisplayType.UNCREATED_ORDER);
        trackListView.setListener(this);
        phoneView = new PhoneToDialView(context);
        phoneView.setListener(this);
        bonusPanel = new BonusPanel(context);
        bonusPanel.setListener(this);
        bonusView = new MenuBonusView(context);
        bonusView.setDisplayMode(MenuBonusView.DisplayMode.UNCREATED_ORDER);
        bonusView.setListener(this);
        invoiceView = new MenuInvoiceView(context);
        invoiceView.setListener(this);
        invoiceView.setDisplayMode(MenuInvoiceView.DisplayMode.MAIN_SCREEN);
        auctionView = new AuctionPriceView(context);
        auctionView.setListener(this);
        auctionView.setDisplayMode(AuctionPriceView.DisplayMode.MAIN_SCREEN);
        infoPanelView = new MenuInfoPanelView(context);
        promoCodeView = new PromoCodeInputView(context);
        promoCodeView.setListener(this);
        // Favorites are offered where an address is chosen.
        favoritesView = new MenuFavoritesView(context);
        favoritesView.setListener(this);
        ((ViewGroup) comboAddressesView.getChildAt(0)).addView(favoritesView);
        preOrderTimeView = new PreOrderTimeView(context);
        // In the top container the pre-order header takes the tap: the time is picked on it.
        preOrderTimeView.setOnClickListener(this::onPreOrderTimeClick);
        fareInfoView = new FareInfoView(context);
        cancelOrderView = new CancelOrderView(context);
        workTimeView = new MenuListView(context);
        workTimeView.setListener(this);
        entranceView = new EntranceView(context);
        entranceView.setListener(this);
        // The special-transport screens show the same panels that back presses and clicks reach.
        workTypePanelView = addressPanelView;
        specialTransportDetailsView = bottomMenuPresenter;
        // The drag animator and the swipe detector must exist before the touch listeners use them,
        // and measureViews needs the three views it measures.
        createDragAnimator();
        createTouchDirectionView();
        setupSubscriptions();
        measureViews();
        setupMainTouch();
        setupSliderTouch();
        setupAnimations();
        createTransitions();
    }

    // End step of the expand in updateExpandedState. Animation is off for the next layout, the
    // crew strip and the bottom view leave their containers, and the drag sits at the top.
    private void startEditingAllAddresses() {
        setDisplayingType(DisplayingType.EDITING_ALL_ADDRESS);
        setNeedToUseAnimation(false);
        AnimatedProperty.resetHeight(additionalContainer);
        AnimatedProperty.resetHeight(crewTypesContainer);
        if (isInContainer(R.id.crew_types_view_container, crewTypesView)) {
            clearContainer(R.id.crew_types_view_container);
        }
        if (isInContainer(R.id.bottom_view_container, bottomView)) {
            clearContainer(R.id.bottom_view_container);
        }
        dragAnimator.setPosition(BaseDragAnimator.Position.TOP_POSITION);
        comboAddressesView.setFocusable(true);
        updateLayout();
        if (listener != null) {
            listener.hideBottom();
            listener.onAddressesEditStarted();
        }
    }

    /**
     * The layout listener is registered before crewTypesSettings is assigned. It runs only on a
     * later layout pass on the UI thread, after this method has assigned it, and it removes itself
     * so onLayoutReady runs once.
     */
    private void setupAnimations() {
        allMenuContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                MainMenuView.this.allMenuContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                MainMenuView.this.crewTypesSettings.onLayoutReady(MainMenuView.this.allMenuContainer);
            }
        });
        crewTypesSettings = new CrewTypesSettings(allMenuContainer, bottomView, crewTypesInfoView, crewTypesView);
        animationRunner = new AnimationRunner();
        menuTransitions = new MainMenuTransitions();
        transportTransitions = new TransportTransitions();
    }

    // End step of the collapse to the main screen in updateExpandedState. It also clears the
    // hiding flag.
    private void returnToMainPosition() {
        dragAnimator.setPosition(BaseDragAnimator.Position.MAIN_POSITION);
        if (comboAddressesView.isAttachedToWindow()) {
            comboAddressesView.setFocusable(true);
        }
        if (listener != null) {
            listener.hideBottom();
            listener.onAddressesEditStarted();
        }
        isHidingInProgress = false;
    }

    /**
     * Every subscription is added to disposables, so disposing that bag ends them all together.
     */
    private void setupSubscriptions() {
        // The helper keeps only the bag. Each subscription captures the views passed to it at this
        // moment.
        RxSubscriptions subscriptions = new RxSubscriptions(disposables);
        subscriptions.subscribeOrders(optionsPagerView);
        subscriptions.subscribeOffers(optionsPagerView, this);
        subscriptions.subscribeAuction(optionsPagerView);
        subscriptions.subscribeMenuSettings(optionsPagerView, bottomView, crewTypesView, bonusMenuView);
        subscriptions.subscribeMenuData(crewTypesView);
    }

    private void createTransitions() {
        // Created last in init, so isReadyForLayout turns true only once every panel exists.
        animationFactory = new MenuAnimationFactory();
        requirementsTransitions = new RequirementsTransitions();
        containerTransitions = new MainContainerTransitions();
    }

    private void updateCrewTypesLayout() {
        crewTypesView.updateLayout();
    }

    // The footer buttons hide when the button animation ends.
    private void animateOrderButtons() {
        ButtonAnimations.animateOrderButtons(bottomView.getOrderActionButton(), bottomView.getAuctionControlButton(),
                bottomView.getGuideline(), () -> hideFooter());
    }

    private void createCrewTypesView() {
        crewTypesInfoView = new CrewTypesInfoView(getContext());
        crewTypesInfoView.setListener(this);
    }

    private void setPreScreenHeight(int height) {
        this.preScreenHeight = height;
        updateHeightValue();
    }

    // Unblocks input one second later
    private void unblockInputWithDelay() {
        // The timer runs on the io scheduler and the flag changes on the main thread. The
        // subscription is in the bag, so releaseResources stops it; after disposal the bag
        // disposes any newly added one at once.
        Disposable disposable = Completable.timer(1000L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::unblockInput, ErrorLogger.getInstance()::logError);

        disposables.add(disposable);
    }

    private void createDragAnimator() {
        dragAnimator = new MainMenuDragAnimator(this);
    }

    // End step of onCollapseRequested. The combo loses focus, the drag sits at the bottom, the map
    // selection state follows the saved addresses provider, and the host hides its order panel and
    // resets its selection.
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

    // Builds a new options pager with every listener set to this menu and scrolling off.
    // onCrewTypeChanged calls it again, which replaces the pager.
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

    // End of a collapse: the drag sits at the bottom and is re-attached to mainContainer.
    private void showContainerAtBottom() {
        comboAddressesView.setFocusable(false);
        dragAnimator.setPosition(BaseDragAnimator.Position.BOTTOM_POSITION);
        dragAnimator.attachTo(mainContainer);
    }

    // Refreshes each panel after a layout. The combo view is made non-editable on every call, and
    // the track list and the pre-screen refresh only while shown.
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

    private void createTouchDirectionView() {
        // The detector reports through this override, and the last direction is kept in
        // swipeDirection.
        swipeDetector = new SwipeDirectionDetector(getContext()) {
            @Override
            public void onDirectionChanged(SwipeDirectionDetector.Direction direction) {
                swipeDirection = direction;
            }
        };
    }

    // End step of expandMainScreen. With no saved state, setDisplayingType ignores the null and
    // the state stays. The pre-screen also gets its drag state back.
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

    private void addLayoutListener() {
        ViewTreeObserver vto = getViewTreeObserver();
        // Removes itself on the first layout, so the host hears the height once per arming.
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

    // Downward collapse is allowed while the swipe is DOWN and mainContainer is taller than the
    // animator's collapsed offset. With isBottomChildNeeded true the min-height flag is ignored.
    // Example: an offset of 400 and a height of 600 allow it; a height of 400 does not.
    private boolean shouldCollapseOnDown(boolean isBottomChildNeeded) {
        int collapsedOffset = dragAnimator.getCollapsedOffset();
        ViewGroup.LayoutParams params = mainContainer.getLayoutParams();
        return (isBottomChildNeeded || !isMinHeightReached)
                && swipeDirection == SwipeDirectionDetector.Direction.DOWN
                && params.height > collapsedOffset;
    }

    private void setBackgroundToCrewGroup() {
        if (!hasCrewGroupBackground) {
            hasCrewGroupBackground = true;
            hasTransparentBackground = false;
            hasWhiteBackground = false;
            mainContainer.setBackgroundResource(R.drawable.crew_group_detail_info_background);
        }
    }

    // The destination variant needs destination use allowed, destinations not blocked and a
    // selected type that is not special.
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
        // A missing press point (-1) gives false.
        boolean isNear = false;
        if (touchStartY != -1 && touchStartX != -1) {
            float offsetY = Math.abs(touchStartY - y);
            float offsetX = Math.abs(touchStartX - x);
            if (offsetY < TAP_MAX_OFFSET &&
                    offsetX < TAP_MAX_OFFSET) {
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

    // Sets mainContainer's layout height to calculateDraggableOffset and requests a layout.
    private void setMainContainerTargetHeight(boolean withBottomContainer) {
        int height = calculateDraggableOffset(withBottomContainer);
        ViewGroup.LayoutParams params = mainContainer.getLayoutParams();
        params.height = height;
        mainContainer.setLayoutParams(params);
        mainContainer.requestLayout();
    }

    // Departure and arrival states set the addresses view's selection, with NOTHING_SELECTED
    // counted as departure. Other types leave it as it is.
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

    // Maps each state to the bottom view's screen. The special transport request, work type,
    // attribute and work time states use their own names. Every unlisted state, including the
    // pre-screen and the suggestions, shows NOTHING_SELECTED. Null changes nothing.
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

    // A direction counts as detected once it is neither null nor NOT_DETECTED.
    private boolean isDetectedDirectionSet() {
        return swipeDirection != null && swipeDirection != SwipeDirectionDetector.Direction.NOT_DETECTED;
    }

    // True when settings have requirements or payment options, or when the selected type has any
    // requirements. A null list counts as none.
    private boolean hasSelectedRequirementsOrOptions() {
        CrewType crewType = CrewManager.getInstance().getSelectedCrewType();

        boolean hasOptions = AppSettings.getInstance().hasRequirements();
        boolean hasPaymentOptions = AppSettings.getInstance().hasPaymentOptions();
        List<Requirement> requirements = RequirementsManager.getInstance().getRequirements(crewType);

        return hasOptions || hasPaymentOptions || requirements != null && !requirements.isEmpty();
    }

    // Builds the top container click for a state, or returns null. For the three address-editing
    // states it also closes address editing, a side effect of building the listener.
    // SELECTING_ARRIVAL_ADDRESS breaks out of the switch and gets null.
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
                    return this::onOptionsPagerClick;
                }

                // Crew types on with a non-default manager show the fare info; otherwise the crew
                // group details are shown.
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
                    return this::onSpecialTransportOptionsClick;
                }

                case SELECTING_AVAILABLE_SPECIAL_TRANSPORT: {
                    return this::onAvailableSpecialTransportClick;
                }

                case SELECTING_SPECIAL_TRANSPORT_WORK_TYPE:
                    return this::onWorkTypeClick;

                case ADDING_SPECIAL_TRANSPORT:
                    return this::onAddingSpecialTransportClick;

                case SELECTING_SPECIAL_TRANSPORT_ATTRS:
                    return this::onSpecialTransportAttrsClick;

                case SELECTING_SPECIAL_TRANSPORT_WORK_TIME:
                    return this::onWorkTimeClick;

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
                case FRAME_PARTNER:
                case BECOME_DRIVER:
                case OFFER: {
                    return this::onCrewTypeInfoClick;
                }

                case INVOICE_AMOUNT: {
                    return this::onInvoiceAmountClick;
                }
                case AUCTION: {
                    return this::onAuctionClick;
                }
                default:
                    return null;
            }
        }

        return null;
    }

    // Only the start screen and the pre-screen can expand.
    @Override
    public boolean isExpandable() {
        return displayingType == DisplayingType.NOTHING_SELECTED || displayingType == DisplayingType.PRE_SCREEN;
    }

    // True only during map selection of an address.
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
            if (AppSettings.getInstance().isAdditionalGroupEnabled()
                    && AppSettings.getInstance().isAdditionalGroupShown()) {
                AnimatedProperty.cancel(bottomView.getAdditionalGroup());
            }
            animator = dragAnimator.setState(BaseDragAnimator.State.MAIN_SCREEN);
            endListener = this::returnToMainPosition;
        }
        // Both branches end by playing the chosen animator state; its end step runs
        // startEditingAllAddresses or returnToMainPosition.
        animator.animateCurrentState(endListener);
    }

    // Opens all addresses with animation.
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
        // Expands first; showAddressesView then opens the arrival suggestions.
        dragAnimator.setState(BaseDragAnimator.State.EXPANDED).animateCurrentState(this::showAddressesView);
    }

    // Recomputes the animator's collapsed and expanded heights on every report. Caching the height
    // in mainContainer's tag and storing it happen only with a listener set, the tag only on the
    // pre-screen. The store is posted to the pre-screen's queue.
    @Override
    public void onPreScreenHeightChanged(int height) {
        dragAnimator.setCollapsedHeight(getTargetMainScreenHeight());
        dragAnimator.setExpandedHeight(getMenuExpandedHeight());
        if (listener != null) {
            if (displayingType == DisplayingType.PRE_SCREEN) {
                setViewHeightTag(height, mainContainer);
            }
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

    // Adding a stop from the track. The track item is cleared and the active stop becomes the last
    // one: 3 stops give index 2, and no stops give -1. Arrival suggestions then open.
    @Override
    public void onStop() {
        isMainContainerDragging = true;
        AppSettings.getInstance().getOrderDraft().setTrackItem(null);
        int stopCount = AppSettings.getInstance().getOrderDraft().getStopCount();
        AppSettings.getInstance().setActiveStopIndex(stopCount - 1);
        onArrivalsSelecting();
        Presenter.getInstance().onStopAddedFromTrack();
        Presenter.getInstance().logEvent("on_stop_add_from_track", new Bundle());
    }

    // The crew group pager is reset unless the crew type screen is showing or an order is being
    // edited.
    public void refreshSubViews() {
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
        // Runs once per drag: onDragStarted arms animationEnabled and this call clears it. The
        // pre-screen replaces the main content, and the bottom view and crew strip leave their
        // containers. canDispatchTouch is cleared on every call, so later slider moves wait for
        // the next press or release.
        if (animationEnabled) {
            animationEnabled = false;
            dragAnimator.setPosition(BaseDragAnimator.Position.PRE_POSITION);
            AnimatedProperty.cancel(mainContainer);
            if (!isInContainer(R.id.main_view_container, preScreenView)) {
                addToContainer(R.id.main_view_container, preScreenView);
                preScreenView.setVisibility(View.VISIBLE);
            }
            if (preScreenView.getAlpha() != 1.0f) {
                preScreenView.animate().alpha(1.0f).setDuration(DEFAULT_ANIMATION_DURATION).start();
            }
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

    // Reacts to a crew type change. Input views are reset, and the bottom and addresses are laid
    // out again. Then, depending on the selected type and the state, the menu may be reset, moved
    // to BUS_SELECTED or NOTHING_SELECTED, or sent to the crew type screen of its group. A type
    // with an info panel ends early.
    @Override
    public void refreshCrewTypeState() {
        CrewType currentCrewType;
        OrderStateManager orderStateManager = OrderStateManager.getInstance();
        AppSettings settings = AppSettings.getInstance();
        CrewManager typeManager = CrewManager.getInstance();

        resetSelectionViews();
        resetInputViews();
        if (bottomView != null) {
            bottomView.setUseAnimation(true);
            bottomView.updateLayout();
        }
        currentCrewType = typeManager.getSelectedCrewType();
        if (addressesView != null) {
            addressesView.setNeedAnimation(true);
            // Addresses reset when the type asks for a menu, address or bus reset, keeps the bus
            // selection, or has an info panel.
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
        // While an order is being edited, the car info refreshes and, outside map address
        // selection, the screen is chosen again.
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
        // Runs for a type that needs a menu reset or has an info panel, outside map selection, and
        // on the bus screen only when the type allows a bus reset. With an order being edited,
        // onMenuReset can run twice.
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

        // A non-group bus type on the start or crew screen, outside order editing, switches to the
        // bus screen, and the host is told unless the saved state is already BUS_SELECTED. In the
        // other branch, a non-bus, non-group type that does not keep the bus selection leaves the
        // bus screen for the start screen.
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
        // For a plain type or a group, the bottom menu gets the type's super group.
        // currentCrewType is replaced by that super group, so the info panel checks below test it.
        // With children and the bottom menu on, the crew type screen opens.
        if (bottomMenuView != null && (!(currentCrewType == null || currentCrewType.hasInfoPanel() || currentCrewType.requiresMenuReset())
                || (!(currentCrewType == null || !currentCrewType.isGroup())))) {
            currentCrewType = typeManager.getSuperGroup(currentCrewType);
            bottomMenuView.setSuperGroup(currentCrewType);
            if (settings.isBottomMenuEnabled() && !orderStateManager.isEditingOrder() && currentCrewType != null &&
                    !typeManager.getChildTypes(currentCrewType).isEmpty()) {
                onDisplayStateChanged(MenuScreen.SELECTING_CREW_TYPE);
            }
        }
        if (extraBonusView != null) {
            extraBonusView.setSelectable(false);
            extraBonusView.resetSelection();
        }
        // A type with an info panel refreshes the addresses and returns, leaving the animation
        // flag and the slider's child as they were.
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
        // Outside the standard states the slider's first child is made invisible but keeps its
        // height.
        bottomContainer.getChildAt(0).setVisibility(isStandardState() ? View.VISIBLE : View.INVISIBLE);
    }

    // Lays out the addresses panel for its current state.
    public void resetCrewTypeSelector() {
        if (addressesView != null) {
            addressesView.updateLayoutForState();
        }
    }

    // The template is applied only when both the draft and the template exist. The top container
    // hides at once, while onCrewsClick waits for the MAIN_SCREEN animation to end.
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

    // Runs only when there is a profile. Cached heights are cleared before the state is set; after
    // it, heights are tagged, measured and laid out without animation. When crew types should show
    // and their container is empty, a new strip replaces crewTypesView, while crewTypesSettings
    // and the subscriptions keep the strip they were given in init.
    public void resetMainScreen() {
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
            if (typeManager.shouldShowCrewTypes(settings.isBottomMenuEnabled()) || typeManager.hasSpecialCrewTypes()) {
                if (crewTypesContainer.getChildCount() == 0) {
                    AnimatedProperty.cancel(crewTypesContainer);
                    crewTypesContainer = findViewById(R.id.crew_types_view_container);
                    crewTypesView = new CrewTypeSelectView(getContext());
                    crewTypesView.setListener(this);
                    crewTypesView.updateLayout();
                    addToContainer(R.id.crew_types_view_container, crewTypesView);
                }
            } else {
                AnimatedProperty.cancel(crewTypesContainer);
                crewTypesContainer.removeAllViews();
            }
            // The pre-screen is the start state when it is enabled.
            setDisplayingType(AppSettings.getInstance().isPreScreenEnabled() ? DisplayingType.PRE_SCREEN
                    : DisplayingType.NOTHING_SELECTED);
            tagCrewTypesViewHeight();
            tagBottomViewHeight();
            setNeedToUseAnimation(false);
            resetMeasuredHeights();
            updateLayout();
        }
    }

    // Opens departure suggestions with animation, with the combo switched to departure.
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

    // A page swipe changes the state and the tabs but calls no updateLayout, so the containers
    // stay as they are and only bottomView is laid out again. The crew tabs index follows the
    // page: 0 for requirements, 1 for payment, 2 for pre-order. The pre-order page changes state
    // only with the bottom menu on.
    @Override
    public void onPageSelected(int position) {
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

            // Requirements turn dragging on unless config locks it; when locked, the setting is
            // left as it was.
            if (!AppConfig.getInstance().isRequirementsDragLocked()) {
                setMainContainerDraggingState(true);
            }

        } else if (position == optionsPagerView.getPagerAdapter().preOrderPageIndex) {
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
        bottomView.updateLayout();
    }

    // Collapses the menu; showMainMenu then places it at the bottom.
    @Override
    public void onCollapseRequested() {
        dragAnimator.setState(BaseDragAnimator.State.COLLAPSE).animateCurrentState(() -> showMainMenu());
    }

    // Opens crew selection with whatever animation flag was last set.
    public void showCrewSelection() {
        setDisplayingType(DisplayingType.SELECTING_CREW);
        updateLayout();
    }

    @Override
    public void onPaymentSelected() {
        onDisplayStateChanged(MenuScreen.SELECTING_PAYMENT_OPTIONS);
    }

    // The filter and the selection are cleared before the requirements page opens.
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
    public void animateExpand(View arrivalViews, View addressesContainer, View addressesView, View[] dividers, int startHeight,
                              int endHeight, PropertyAnimator.AnimationEndListener endListener) {
        if (this.listener != null && pendingDisplayingType != DisplayingType.BUS_SELECTED) {
            this.listener.animateExpand(arrivalViews, addressesContainer, addressesView, dividers, startHeight, endHeight, endListener);
        }
    }

    // The menu resets before the host hears onClose.
    @Override
    public void onClose() {
        onMenuCloseRequested();
        if (listener != null) {
            listener.onClose();
        }
    }

    public void addCrewView(View crewView) {
        crewTypesSettings.attachCrewView(crewView);
    }

    @Override
    public void onValueChanged(double value) {
        if (auctionView != null) {
            // Precedence is (value == min && min not allowed) || value == 0. Either case turns the
            // auction price off and stores 0. With min 100, a value of 100 turns it off unless the
            // minimum is allowed, while 150 stores 150. Comparison is exact on doubles, and
            // nothing is stored while auctionView is null.
            if (value == auctionView.getMinValue() && !AppSettings.getInstance().isMinAuctionPriceAllowed()
                    || value == 0) {
                MenuPreferences.getInstance().setAuctionPriceEnabled(false);
                MenuPreferences.getInstance().setAuctionPrice(0);
            } else {
                MenuPreferences.getInstance().setAuctionPriceEnabled(true);
                MenuPreferences.getInstance().setAuctionPrice(value);
            }
        }
    }

    // The bottom view and the crew tabs are laid out again before the host hears of the route
    // change.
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

    // The current state is written to previousDisplayingType, so onCollapsedAndSaved can keep it
    // as the pending state. Running animations are cancelled first. A setDisplayingType call
    // before the collapse ends changes what is saved.
    public void collapseAndSave() {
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
        // Opens the entrance screen with animation, and the host is told that departure selection
        // started.
        setNeedToUseAnimation(true);
        setDisplayingType(DisplayingType.ADDING_ENTRANCE);
        setTabsAndButtonDisplayingType(DisplayingType.ADDING_ENTRANCE);
        updateLayout();
        if (listener != null) {
            listener.onDepartureSelecting();
        }
    }

    // Expands; restoreDisplayingType then puts back the screen saved by collapseAndSave.
    public void expandMainScreen() {
        dragAnimator.cancelAnimations();
        dragAnimator.setState(BaseDragAnimator.State.EXPANDED).animateCurrentState(() -> restoreDisplayingType());
    }

    @Override
    public void setCrewTypeSelectable(boolean selectable) {
        crewTypesView.setSelectable(selectable);
    }

    // Applies the crew type rules again, lays out, then tells the host.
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
        // With no crew type chosen the strip, hidden while one was (updateCrewTypesViewAttachment), shows again.
        AnimatedProperty.reset(crewTypesContainer);
        updateLayout();
        if (listener != null) {
            listener.clearSelection();
        }
    }

    /** The strip's Clear, for a back on the start state. */
    public void clearCrewType() {
        crewTypesView.clear();
    }

    @Override
    public void onCommentCommitted() {
        // The comment is the last special transport step: its Done ends the change the request's option
        // began, and the next change opens its work type anew.
        if (SpecialTransportManager.getInstance().isEnabled()) {
            carPanel.finishPendingChange();
            addressPanelView.closeAddressPanel();
        }
        sendOrderComment();
    }

    // Toggles the payment options between expanded and collapsed.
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

    // Forwarded as is; unlike animateExpand there is no check of the pending state.
    @Override
    public void animateCollapse(View arrivalViews, View addressesContainer, View addressesView, View[] dividers, int endHeight,
                                PropertyAnimator.AnimationEndListener endListener) {
        if (this.listener != null) {
            this.listener.animateCollapse(arrivalViews, addressesContainer, addressesView, dividers, endHeight, endListener);
        }
    }

    public void refreshRequirements() {
        if (requirementsView != null) {
            requirementsView.refreshRequirements();
        }
    }

    // Passes the field and value to the host as a message.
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

    // Opens suggestions for a stop. After the layout, the bottom view is set to
    // EDITING_ALL_ADDRESS, over the NOTHING_SELECTED that setDisplayingType gave it.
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
        bottomView.setDisplayingType(MenuScreen.EDITING_ALL_ADDRESS);
        bottomView.updateLayout();
    }

    // Animates to the main screen; resetToMainScreen runs when that ends.
    @Override
    public void onPreScreenSwitch() {
        if (listener != null) {
            listener.animatePreScreen(false);
        }
        dragAnimator.setState(BaseDragAnimator.State.MAIN_SCREEN).animateCurrentState(() -> resetToMainScreen());
        Presenter.getInstance().logEvent("on_pre_screen_switch", new Bundle());
    }

    @Override
    public void onCrewTypeSelected(CrewType currentCrewType) {
        // Ignored while crew type selection is turned off through setCrewTypeEnabled.
        if (crewTypeSelectionEnabled) {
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

    // Back to the start state, with the tabs reset first.
    @Override
    public void onTabsReset() {
        setTabsAndButtonDisplayingType(DisplayingType.NOTHING_SELECTED);
        setDisplayingType(DisplayingType.NOTHING_SELECTED);
        updateLayout();
    }

    @Override
    public void setCrewTypeEnabled(boolean enabled) {
        crewTypeSelectionEnabled = enabled;
    }

    @Override
    public void onBonusSelected() {
        setDisplayingType(DisplayingType.BONUS_SELECT);
        updateLayout();
    }

    @Override
    public void onEntranceAddingStarted() {
        // No new layout when the entrance screen is already shown.
        if (displayingType != DisplayingType.ADDING_ENTRANCE) {
            setDisplayingType(DisplayingType.ADDING_ENTRANCE);
            setNeedToUseAnimation(true);
            updateLayout();
        }
    }

    /**
     * The entrance is kept with the order and shown on the departure row (an empty one clears it);
     * the host hears of the step before the menu goes back to its main state.
     */
    @Override
    public void onEntranceChanged(String entrance) {
        boolean cleared = TextUtils.isEmpty(entrance);
        AppSettings.getInstance().setEntrance(cleared ? null : entrance);
        addressesView.refreshDepartureView();
        if (listener != null) {
            if (cleared) {
                listener.onClearEntranceClick();
            } else {
                listener.onEntranceClick();
            }
        }
        onMenuCloseRequested();
    }

    /** The applied code is kept with the order and handed to the host. */
    @Override
    public void onPromoCodeApplied(String promoCode) {
        AppSettings.getInstance().setPromoCode(promoCode);
        if (listener != null) {
            listener.onPromoCodeApplied(promoCode);
        }
    }

    // The host hears of the clear before the strip drops its selection.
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
        // -1 means no change is pending
        int pendingMessageId = carPanel.getPendingMessageId();
        if (pendingMessageId != -1) {
            showUnableToCancelDialog(pendingMessageId);
        }
        // True only when no change is pending. Otherwise the error has already been shown and false
        // is returned.
        return pendingMessageId == -1;
    }

    @Override
    public void onTransportSelected(SpecialTransportItem transport) {
        transportView.setTransportItem(transport);
    }

    // Shows or hides the bottom view by crew type while keeping the menu height. With no type or a
    // bus, a visible bottom view is hidden and mainContainer grows by the bottom height. With
    // another type, a collapsed bottom view (height 0) is shown and mainContainer shrinks.
    // Example: main 600 and bottom 200 give 800 when hiding. The height checks make repeated calls
    // do nothing.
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
        if (currentCrewType == null || currentCrewType.isBus()) {
            if (bottomView.getHeight() > 0) {
                int bottomHeight = crewTypesSettings.getBottomViewHeight();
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

    // Acts only on the start state, during map address selection, or before any state exists. The
    // change is posted to the addresses view.
    public void postAddressesUpdate(boolean enabled) {
        if (addressesView != null) {
            if (displayingType == null || displayingType == DisplayingType.NOTHING_SELECTED
                    || displayingType == DisplayingType.SELECTING_DEPARTURE_ADDRESS
                    || displayingType == DisplayingType.SELECTING_ARRIVAL_ADDRESS) {
                addressesView.post(() -> setAddressesViewEditable(enabled));
            }
        }
    }

    // Back to the start state with animation; then the current order is cleared when an order
    // manager exists.
    @Override
    public void onOrderReset() {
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

    // Main container interception is on while the menu is at the bottom or hiding, and off
    // otherwise.
    @Override
    public void onDraggingStateChanged(boolean isHiding, boolean isBottom) {
        isHidingInProgress = isHiding;
        isMinHeightReached = isBottom;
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

    public void setNeedsRefresh() {
        isAnimating = true;
    }

    // Sums measured heights as of the last measure; bottomContainer here is the slider.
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

    // 0 when there is no strip.
    public int getCrewTypeViewHeight() {
        return crewTypesView != null ? crewTypesView.getViewOriginalHeight() : 0;
    }

    @Override
    public void onCommentChanged(String comment) {
        if (listener != null) {
            listener.onCommentChanged(comment);
        }
    }

    // Checked only on the invoice screen; every other state counts as valid.
    @Override
    public boolean isInvoiceAmountValid() {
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

    // After this call the bag is disposed. Anything added later, such as the delayed unblock, is
    // disposed at once by the bag.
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
        disposables.dispose();
    }

    @Override
    public void refreshCrewTypesTab() {
        if (crewTypesInfoView != null) {
            crewTypesInfoView.refresh();
        }
    }

    // Only with the tabbed menu. Opening selects the payment page and sets the state without
    // updateLayout; closing resets to NOTHING_SELECTED and lays out.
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

    // Late subscribers get the latest published height at once.
    public BehaviorSubject<Integer> getHeightMeasureSubject() {
        return menuHeightSubject;
    }

    public double getInvoiceRequestValue() {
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
                animationEnabled = false;

                AnimatedProperty.resetView(crewTypesContainer);
                AnimatedProperty.resetView(additionalContainer);

                // Away from the top, the main view becomes the view to show; already at the top,
                // its current child fades in instead.
                if (dragAnimator.getPosition() != BaseDragAnimator.Position.TOP_POSITION) {
                    showMainView(viewToShow);
                } else {
                    View mainView = mainContainer.getChildAt(0);
                    if (mainView != null) {
                        mainView.animate().alpha(1).setDuration(DEFAULT_ANIMATION_DURATION).start();
                    }
                }
                // The height counts the bottom container only for the track list.
                setMainContainerTargetHeight(viewToShow instanceof MenuTrackListView);
                clearContainer(R.id.crew_types_view_container);

                bottomView.getAdditionalGroup().setVisibility(View.GONE);

                // The combo addresses have no bottom view. The track list keeps the tabs in
                // all-addresses mode, with main container dragging off.
                if (viewToShow instanceof MenuComboAddressesView) {
                    clearContainer(R.id.bottom_view_container);
                    setTabsAndButtonDisplayingType(DisplayingType.NOTHING_SELECTED);
                } else {
                    setTabsAndButtonDisplayingType(DisplayingType.EDITING_ALL_ADDRESS);
                    bottomView.setTabsVisible(true);
                    setMainContainerDraggingState(false);
                }

                bottomView.refresh();

                crewTypesView.setAlpha(1);
                bottomView.setAlpha(1);

                topContainer.animate().alpha(1).setDuration(DEFAULT_ANIMATION_DURATION).start();

                if (listener != null) {
                    listener.hideBottom();
                }

                // showCrewTypesScreen puts the addresses panel back as main content and may
                // re-attach the crew strip; the drag is then moved to the top.
                requirementsTransitions.showCrewTypesScreen();
                dragAnimator.setPosition(BaseDragAnimator.Position.TOP_POSITION);

                crewTypesSettings.onDisplayingTypeChanged(displayingType);
                setNeedToUseAnimation(true);
                isHidingInProgress = false;
                isMinHeightReached = false;

            } else {
                // Crew type screen: the crew group background shows for 500 ms and then turns
                // transparent, while the views fade in.
                if (displayingType == DisplayingType.SELECTING_CREW_TYPE) {
                    setBackgroundToCrewGroup();
                    new Handler().postDelayed(() -> setTransparentBackground(), 500);
                    crewGroupPager.animate().alpha(1).setDuration(DEFAULT_ANIMATION_DURATION).start();
                    bottomView.animate().alpha(1).setDuration(DEFAULT_ANIMATION_DURATION).start();
                    mainContainer.animate().alpha(1).setDuration(DEFAULT_ANIMATION_DURATION).start();
                    View view = mainContainer.getChildAt(0);
                    if (view != null && view.getAlpha() < 1) {
                        view.animate().alpha(1).setDuration(DEFAULT_ANIMATION_DURATION).start();
                    }
                } else if (displayingType == DisplayingType.INVOICE_AMOUNT) {
                    // Invoice screen: the state goes back to payment options and the view to show
                    // becomes main content. The additional group fades in when enabled.
                    setDisplayingType(DisplayingType.SELECTING_PAYMENT_OPTIONS);
                    showMainView(viewToShow);
                    topContainer.animate().alpha(1).setDuration(DEFAULT_ANIMATION_DURATION).start();
                    View mainView = mainContainer.getChildAt(0);
                    if (mainView != null && mainView.getAlpha() < 1) {
                        mainView.animate().alpha(1).setDuration(DEFAULT_ANIMATION_DURATION).start();
                    }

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
                    if (displayingType == DisplayingType.SELECTING_CREW && crewView != null && crewView.getVisibility() == View.VISIBLE && crewView.getAlpha() < 1) {
                        crewView.animate().alpha(1).setDuration(DEFAULT_ANIMATION_DURATION).start();
                    }
                }
            }
        }

        canDispatchTouch = false;
    }

    // Does nothing when special transport is off or the screen is already shown.
    public void onSpecialTransportSelected() {
        if (SpecialTransportManager.getInstance().isEnabled()) {
            if (displayingType != DisplayingType.SELECTING_AVAILABLE_SPECIAL_TRANSPORT) {
                // Entered anew, no item is chosen from an earlier visit left by a back.
                contentView.closeContent();
                setDisplayingType(DisplayingType.SELECTING_AVAILABLE_SPECIAL_TRANSPORT);
                updateLayout();
            }
        }
    }

    @Override
    public void onDisplayStateChanged(MenuScreen displayEvent) {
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
                crewTypesInfoView.setSelectedTab(1);
                sendPaymentOpenEvent();
                break;
            }
            case SELECTING_REQUIREMENTS: {
                // The pager and its requirements page must report to this menu before the page
                // starts.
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
                setNeedToUseAnimation(false);
                updateLayout();
                break;
            }
            case SELECTING_AVAILABLE_SPECIAL_TRANSPORT: {
                // The closed request leaves no item chosen, so the next tap on it opens the request again.
                contentView.closeContent();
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

            // The work type and attribute sub-screens switch without animation; the work time
            // screen switches with it.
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
            // Page choice: a tabbed menu gives the pre-order page, a paged menu the requirements
            // page, any other the pre-order page.
            case SELECTING_PRE_ORDER_TIME: {
                setDisplayingType(DisplayingType.SELECTING_PRE_ORDER_TIME);
                optionsPagerView.onStop();
                if (AppSettings.getInstance().isTabbedMenuEnabled() && optionsPagerView != null) {
                    optionsPagerView.setSelectedPage(optionsPagerView.getPagerAdapter().preOrderPageIndex);
                } else if (AppSettings.getInstance().isPagedMenuEnabled() && optionsPagerView != null) {
                    optionsPagerView.setSelectedPage(optionsPagerView.getPagerAdapter().requirementsPageIndex);
                } else if (optionsPagerView != null) {
                    optionsPagerView.setSelectedPage(optionsPagerView.getPagerAdapter().preOrderPageIndex);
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
            case SELECTING_CREW: {
                showCrewSelection();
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

    // Full heights of the addresses, bottom, crew and slider views, counting only those that
    // exist.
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

    // resetDisplayingType does not touch the animation flag, so the layout animates as the last
    // setNeedToUseAnimation call decided.
    @Override
    public void onMenuCloseRequested() {
        resetDisplayingType();
        updateLayout();
        if (listener != null) {
            listener.onAddressesHidden();
        }
    }

    // Arrival suggestions with animation and the combo in arrival mode.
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
    public void showPhoneInput() {
        setDisplayingType(DisplayingType.ADDING_PHONE);
        updateLayout();
    }

    @Override
    public void onOrderCreateRequested() {
        if (listener != null) {
            listener.onOrderCreateRequested();
        }
    }

    // Acts only with both an order and a listener. The order becomes current before the menu
    // closes, so the touch data and the view to show already see it.
    @Override
    public void onOrderAccepted(Order order) {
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

    // Tabbed menu only: the pager adapter is marked stale and the crew tabs are refreshed.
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

    // Same pattern as togglePaymentOptions, for the requirements page.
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
        if (extraBonusView != null) {
            extraBonusView.reset();
        }
    }

    @Override
    public void hideSpinner() {
        if (listener != null) {
            listener.hideSpinner();
            Presenter.getInstance().logEvent("on_family_open", new Bundle());
        }
    }

    // Kept here and in the combo view; resetMainState clears the combo's copy when it places the
    // addresses panel.
    @Override
    public void onReturnToTrack() {
        returnToTrack = true;
        comboAddressesView.setReturnToTrack(true);
    }

    public void hideTabsAndButton() {
        bottomView.hide();
    }

    // Arms animationEnabled for the next showPreScreen, restoreMenuAnimation or restoreMainState.
    // At the bottom, main or no position, the combo switches to departure.
    @Override
    public void onDragStarted() {
        animationEnabled = true;
        sendOrderComment();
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

    @Override
    public void onPrepared() {
        // nothing
    }

    public void pauseOptionsPager() {
        if (optionsPagerView != null) {
            optionsPagerView.onAttach();
        }
    }

    @Override
    public void refreshBottom() {
        bottomView.refreshLayout();
    }

    // Restores the start screen after a drag, once per arming of animationEnabled. Order data is
    // reset, containers hidden and a crew refresh posted after VIEW_ANIMATION_DELAY. With crew
    // types, the bus screen is placed at once. Otherwise the start screen is laid out and faded
    // in, the crew strip and bottom view are attached, and the host is told the menu collapsed.
    // canDispatchTouch is cleared on every call.
    @Override
    public void restoreMainState() {
        if (animationEnabled) {
            animationEnabled = false;
            AnimatedProperty.hide(additionalContainer);
            AnimatedProperty.hide(bottomView);

            boolean isOrderEditing = AppSettings.getInstance().isOrderEditing();
            boolean isCrewSelectionMode = AppSettings.getInstance().isCrewSelectionMode();
            boolean hasCrewTypes = CrewManager.getInstance().hasCrewTypes();

            // The dropdown and the payment selection are reset with their finish-view event turned
            // off around the reset.
            if (comboAddressesView != null) {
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

            if (isOrderEditing) {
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

            // With crew types available, the instant bus-screen path replaces everything below.
            if (hasCrewTypes) {
                showMainMenuInstant();
                return;
            }
            // onNothingSelected sets the start state and lays out before the fades below.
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
                int height = Math.max(AnimatedProperty.measure(crewTypesView), crewTypesView.getViewOriginalHeight());
                AnimatedProperty.setHeight(crewTypesView, height);
            }

            // When editing an order with crew types, the additional group is made visible if the
            // menu came back from one of the listed screens, then faded in at its measured height.
            if (isOrderEditing && AppSettings.getInstance().isCrewTypesEnabled()) {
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

            // In crew selection mode, coming back from a pager screen restores the bottom
            // separator at the corner radius height; from the invoice screen the crew info view is
            // hidden.
            if (isCrewSelectionMode) {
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

            if (crewTypesSettings.isEnabled() && !isInContainer(R.id.crew_types_view_container, crewTypesView)) {
                addToContainer(R.id.crew_types_view_container, crewTypesView);
            }

            if (!crewTypesSettings.isEnabled() && isCrewSelectionMode) {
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
            if (dragAnimator.getPosition() == BaseDragAnimator.Position.MAIN_POSITION) {
                showMainView(addressesView);
            }
            setMainContainerDraggingState(true);
            crewTypesSettings.setDisplayState(displayingType);
            if (listener != null) {
                listener.onCollapsed();
                listener.hideBottom();
            }
            isHidingInProgress = false;
            isMinHeightReached = false;
        }
        canDispatchTouch = false;
    }

    public boolean isBottomPanelOpened() {
        return bottomView != null && bottomView.isDetailExpanded();
    }

    public void resetOptionsPager() {
        optionsPagerView.releaseVelocity();
    }

    // Needs a listener that can handle back; otherwise the request is ignored.
    @Override
    public void onInvoiceRequested() {
        if ((listener == null) || !listener.canHandleBack()) {
            return;
        }
        setDisplayingType(DisplayingType.INVOICE_AMOUNT);
        updateLayout();
    }

    /** The bottom view's auction control opens the auction screen, before any price is offered. */
    @Override
    public void onAuctionRequested() {
        setTabsAndButtonDisplayingType(DisplayingType.AUCTION);
        setDisplayingType(DisplayingType.AUCTION);
        updateLayout();
        if (listener != null) {
            listener.onAuctionRequested();
        }
    }

    // Ignored while no auction is selected.
    @Override
    public void onAuctionSelected() {
        if (AppSettings.getInstance().getSelectedAuction() != null) {
            setTabsAndButtonDisplayingType(DisplayingType.AUCTION);
            setDisplayingType(DisplayingType.AUCTION);
            updateLayout();
        }
    }

    @Override
    public void onArrivalsSelecting() {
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

    // Enabled for a positive value; 0 or less disables the footer. Acts only while bottomView is
    // attached.
    @Override
    public void updateFooterButtonState(double value) {
        if (bottomView != null && bottomView.isAttachedToWindow()) {
            bottomView.setFooterButtonState(value > 0);
        }
    }

    // The one place that changes the state. A null type is ignored entirely.
    // previousDisplayingType is updated on every non-null call, so setting the same type twice
    // makes previous equal current. The saved address type, the address selection and the tabs
    // follow, and the top container gets a new click listener, whose building can close address
    // editing.
    public void setDisplayingType(DisplayingType displayingType) {
        if (displayingType != null) {
            previousDisplayingType = this.displayingType;
            this.displayingType = displayingType;
            if (this.displayingType == DisplayingType.SELECTING_ARRIVAL_ADDRESS) {
                SavedAddressesProvider.getInstance().setSelectingType(AddressType.ARRIVAL);
            } else if (this.displayingType == DisplayingType.SELECTING_DEPARTURE_ADDRESS) {
                SavedAddressesProvider.getInstance().setSelectingType(AddressType.DEPARTURE);
            }
            setSelectedAddressType(displayingType);
            setTabsAndButtonDisplayingType(displayingType);
            if (topContainer != null) {
                topContainer.setOnClickListener(createClickListener(this.displayingType));
                // The pre-order time header leaves with the screens that pick the time, the fare header
                // with the crew type screen.
                if (preOrderTimeView != null && preOrderTimeView.getParent() == topContainer
                        && displayingType != DisplayingType.SELECTING_PRE_ORDER_TIME
                        && displayingType != DisplayingType.SELECTING_SPECIAL_TRANSPORT_WORK_TIME
                        || fareInfoView != null && fareInfoView.getParent() == topContainer
                        && displayingType != DisplayingType.SELECTING_CREW_TYPE) {
                    topContainer.removeAllViews();
                    topContainer.setVisibility(View.GONE);
                }
            }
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
        // Dragging here means mainContainer intercepting touches.
        mainContainer.setInterceptable(isEnabled);
    }

    public void setNeedToMeasureView(boolean needToMeasureView) {
        this.needToMeasureView = needToMeasureView;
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

    // Cancel puts the pager back on its default page. In crew selection mode,
    // updateCrewTypesVisibility attaches or removes the crew info view.
    @Override
    public void onCancel() {
        if (optionsPagerView != null) {
            optionsPagerView.hideProgress();
            optionsPagerView.updateLayout();
            optionsPagerView.setSelectedPage(optionsPagerView.getPagerAdapter().defaultPage);
        }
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

    public boolean isCollapsed() {
        return dragAnimator.isCollapsed();
    }

    /** The start state, slid back in from a collapse by the drag animator's main screen state. */
    public void expandCollapsedMenu() {
        onDisplayStateChanged(MenuScreen.NOTHING_SELECTED);
        dragAnimator.setState(BaseDragAnimator.State.MAIN_SCREEN).animateCurrentState(null);
    }

    // Returns animationEnabled, the flag onDragStarted arms, not the isAnimating field.
    public boolean isAnimating() {
        return animationEnabled;
    }

    // An empty number clears the stored one, and a valid number is stored. An invalid one shows a
    // non-cancelable error dialog, only with an AppCompatActivity context, and stays on the
    // screen. On success the requirements page opens.
    @Override
    public void onPhoneConfirmed() {
        String phoneNumber = phoneView.getPhoneNumber();
        if (TextUtils.isEmpty(phoneNumber)) {
            AppSettings.getInstance().setPhoneNumber(null);
        } else {
            if (PhoneValidator.getInstance().isValid(phoneNumber)) {
                AppSettings.getInstance().setPhoneNumber(phoneNumber);
            } else {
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
        onDisplayStateChanged(MenuScreen.SELECTING_REQUIREMENTS);
    }

    @Override
    public void clearCrewTypeInfo() {
        if (crewTypeInfoView != null) {
            crewTypeInfoView.clearInfo();
        }
    }

    @Override
    public void onHidden() {
        // nothing
    }

    // Needs the pre-screen to be available in settings as well as shown.
    public boolean isPreScreenShown() {
        return (AppSettings.getInstance().isPreScreenAvailable() && displayingType == DisplayingType.PRE_SCREEN);
    }

    // Offers the back press to the menu's parts in a fixed order and stops at the first that takes
    // it. Map address selection goes back to suggestions. Returns false when nothing took it.
    public boolean handleBackPress() {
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
        } else if (extraBonusView != null && extraBonusView.handleBackPress()) {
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
            setDisplayingType(previousDisplayingType);
            updateLayout();
            return true;
        }
        return false;
    }

    // False on the pre-screen or during map address selection.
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

    public void refreshAuctionView() {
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

    // Reacts to a new crew type. The state follows isBusType, views refresh, the menu resets, the
    // pager is rebuilt, and the slider shows only in standard states. Then a special transport
    // type opens its flow, a type with an info screen opens that screen, and a group opens the
    // crew type screen.
    @Override
    public void onCrewTypeChanged() {
        CrewType selectedType = CrewManager.getInstance().getSelectedCrewType();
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
            // The panel is laid out for the chosen type: its arrival row shows or goes.
            addressesView.updateLayout();
        }
        if (listener != null) {
            listener.hideSpinner();
        }
        onMenuCloseRequested();
        if (Preferences.getInstance().isEnabled()) {
            carPanel.updateState();
        }
        // A new pager replaces optionsPagerView; the subscriptions made in init keep the pager
        // they were given.
        createRequirementsMenu();
        setNeedToUseAnimation(true);
        // Outside the standard states, both the slider's first child and the slider itself are
        // INVISIBLE.
        bottomContainer.getChildAt(0).setVisibility(isStandardState() ? View.VISIBLE : View.INVISIBLE);
        bottomContainer.setVisibility(isStandardState() ? View.VISIBLE : View.INVISIBLE);
        // A special transport type opens its flow; a partner, driver or info panel type its screen, showing the type;
        // a group its members (the crew type screen).
        onSpecialTransportSelected();
        if (selectedType != null && selectedType.getInfoScreen() != null) {
            crewTypeInfoView.setCrewType(selectedType);
            onDisplayStateChanged(selectedType.getInfoScreen());
        } else if (selectedType != null && selectedType.isGroup()) {
            onCrewTypeSelected(selectedType);
        }
    }

    @Override
    public void updateLayout() {
        // Nothing happens until init has created the transitions.
        if (!isReadyForLayout()) {
            return;
        }
        if (bottomView != null) {
            bottomView.setDetailVisible(true);
        }
        // Order of the steps: crew strip attachment, the state's transition, tabs visibility
        // (overriding what the transition set), bottom view, panel refresh, the one-shot height
        // report, default requirements, crew state.
        updateCrewTypesViewAttachment();
        showCurrentState();
        updatePagerVisibility();
        showBottomView();
        notifyChildViewsShown();
        if (needToMeasureView) {
            needToMeasureView = false;
            addLayoutListener();
        }
        applyRequirementsForCrewType();
        if (crewTypesView != null) {
            crewTypesView.updateState();
        }
    }

    public boolean isSuggestedSelectionShown() {
        return (displayingType == DisplayingType.SELECTING_ARRIVAL_FROM_SUGGESTED
                || displayingType == DisplayingType.SELECTING_DEPARTURE_FROM_SUGGESTED
                || displayingType == DisplayingType.SELECTING_CREW_TYPE
                || displayingType == DisplayingType.SELECTING_REQUIREMENTS
                || displayingType == DisplayingType.SELECTING_PAYMENT_OPTIONS);
    }

    // Places the bus screen at once, with no queue. The crew strip is attached, main emptied, and
    // the bottom view shrunk to a margin and made invisible. The state becomes BUS_SELECTED, and
    // the crew selection clears after VIEW_ANIMATION_DELAY. The host is told the menu collapsed.
    public void showMainMenuInstant() {
        if (bottomContainer.getVisibility() != View.VISIBLE) {
            bottomContainer.setVisibility(View.VISIBLE);
        }
        if (crewTypesSettings.isEnabled() && !isInContainer(R.id.crew_types_view_container, crewTypesView)) {
            addToContainer(R.id.crew_types_view_container, crewTypesView);
        }
        mainContainer.removeAllViews();
        AnimatedProperty.hide(mainContainer);
        int normalMargin = (int) getContext().getResources().getDimension(R.dimen.normal_margin);
        AnimatedProperty.setHeight(additionalContainer, normalMargin);
        AnimatedProperty.setHeight(bottomView, normalMargin);
        bottomView.setVisibility(View.INVISIBLE);
        bottomView.getAdditionalGroup().setVisibility(View.GONE);
        bottomView.getAdditionalGroup().setAlpha(1F);
        bottomView.setAdditionalVisible(false);
        int height = AnimatedProperty.measure(bottomView.getAdditionalGroup());
        AnimatedProperty.setHeight(bottomView.getAdditionalGroup(), height);

        if (crewTypesSettings.isEnabled()) {
            crewTypesView.animate().alpha(1F).setDuration(DEFAULT_ANIMATION_DURATION).start();
            int crewTypesViewHeight = Math.max(AnimatedProperty.measure(crewTypesView), crewTypesView.getViewOriginalHeight());
            AnimatedProperty.setHeight(crewTypesView, crewTypesViewHeight);
        }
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
        isHidingInProgress = false;
        isMinHeightReached = false;
        canDispatchTouch = false;
    }

    @Override
    public void notifyValueChanged() {
        if ((listener != null) && (invoiceView != null)) {
            listener.onFooterValueChanged(invoiceView.getValue());
        }
    }

    // Applies the crew type rules again, then lays out with animation and hides the host's bottom
    // sheet.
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

    // Also true whenever the drag sits at the bottom, whatever the state.
    public boolean isSelectingAddressOrBottom() {
        boolean isSelectingAddress = displayingType == DisplayingType.SELECTING_ARRIVAL_ADDRESS
                || displayingType == DisplayingType.SELECTING_DEPARTURE_ADDRESS;
        return isSelectingAddress || dragAnimator.getPosition() == BaseDragAnimator.Position.BOTTOM_POSITION;
    }

    /**
     * Puts the view into the container with that id as its only child. Android rejects adding a
     * view that already has a parent, so it is taken out of its old one first.
     */
    private void addToContainer(int containerId, View view) {
        ViewGroup container = findViewById(containerId);
        if (container == null || view == null) {
            return;
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.removeAllViews();
        container.addView(view);
    }

    // Compares the parent by identity; a null view or parent gives false.
    private boolean isInContainer(int containerId, View view) {
        return view != null && view.getParent() != null && view.getParent() == findViewById(containerId);
    }

    /**
     * The input screens' views wait on the pages whose screen they return to: comment and phone on
     * the requirements page, bonus and invoice on the payment page. Each screen takes its view
     * from there.
     */
    private void placeEntryViews() {
        MenuPagerAdapter pages = optionsPagerView.getPagerAdapter();
        if (pages != null) {
            placeOnPage(pages.getPages().get(pages.requirementsPageIndex), commentView, phoneView);
            placeOnPage(pages.getPages().get(pages.paymentPageIndex), bonusView, invoiceView);
        }
    }

    // Each page's first child is the form the views go into. Views already there stay put; the
    // others are moved, in argument order.
    private static void placeOnPage(MenuPage page, View... views) {
        ViewGroup form = (ViewGroup) page.getChildAt(0);
        for (View view : views) {
            if (view.getParent() != form) {
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                form.addView(view);
            }
        }
    }

    private void clearContainer(int containerId) {
        ViewGroup container = findViewById(containerId);
        if (container != null) {
            container.removeAllViews();
        }
    }

    /**
     * The last call before updateLayout decides whether its transition animates.
     */
    private void setNeedToUseAnimation(boolean use) {
        animationsAllowed = use;
    }

    private boolean isNeedToUseAnimation() {
        return animationsAllowed;
    }

    /**
     * Before a full hide or reset queue the slider leaves any fade or shift it was in.
     */
    private void resetSliderAnimation() {
        sliderContainer.animate().cancel();
        sliderContainer.setAlpha(1f);
        sliderContainer.setTranslationY(0f);
    }

    private void bindAnimationButtons() {
        animateOrderButtons();
    }

    /**
     * Search input is blocked now and unblocked one second later, so closing the editing starts
     * one search.
     */
    private void startDebouncedSearch() {
        isInputUnblocked = false;
        unblockInputWithDelay();
    }

    /**
     * A panel other than the addresses occupies the main container.
     */
    private boolean isContentShown() {
        View mainView = mainContainer.getChildAt(0);
        return mainView != null && mainView != addressesView;
    }

    /**
     * Ready once init has created the transitions, the last thing it does.
     */
    private boolean isReadyForLayout() {
        return containerTransitions != null;
    }

    // Lays out the current state with animation.
    private void switchMainScreenState() {
        setNeedToUseAnimation(true);
        updateLayout();
    }

    /**
     * The menu listens to the pager and to its requirements page, the view refreshRequirements
     * refreshes.
     */
    private void registerMenuListener(MainMenuView menu) {
        optionsPagerView.setListener(menu);
        for (MenuPage page : optionsPagerView.getPagerAdapter().getPages()) {
            if (page instanceof RequirementsView) {
                requirementsView = (RequirementsView) page;
                requirementsView.setListener(menu);
            }
        }
    }

    /**
     * The screen for the selected crew type is chosen again and laid out.
     */
    private void onMenuReset() {
        applySelectedCrewType();
        updateLayout();
    }

    private void resetSelectionViews() {
        resetCrewTypeSelector();
    }

    private void resetInputViews() {
        resetCommentView();
        if (auctionView != null) {
            auctionView.reset();
        }
    }

    /**
     * The screen saved by collapseAndSave becomes the one expandMainScreen restores, and the menu
     * stays collapsed at the bottom.
     */
    private void onCollapsedAndSaved() {
        pendingDisplayingType = previousDisplayingType;
        showContainerAtBottom();
    }

    // The host hears onMenuHidden right after the collapse starts.
    private void hideMenu() {
        collapseAndSave();
        if (listener != null) {
            listener.onMenuHidden();
        }
    }

    // Animates to the main screen, then resets it.
    private void showDefaultMenu() {
        dragAnimator.setState(BaseDragAnimator.State.MAIN_SCREEN).animateCurrentState(this::resetToMainScreen);
    }

    /**
     * Before the drag state changes the keyboard goes away.
     */
    private void prepareDrag(MainMenuView menu) {
        menu.hideKeyboard(menu);
    }

    // Top container clicks for the input screens confirm the input shown.
    private void onCommentOrPhoneClick(View v) {
        if (displayingType == DisplayingType.ADDING_PHONE) {
            onPhoneConfirmed();
        } else if (commentView != null) {
            commentView.saveComment();
        }
    }

    // Top container click on the entrance screen.
    private void onEntranceClick(View v) {
        if (listener != null) {
            listener.onEntranceClick();
        }
    }

    // Top container click on code input: applies the code.
    private void onCodeInputClick(View v) {
        if (promoCodeView != null) {
            promoCodeView.applyCode();
        }
    }

    // Top container click on the work time screen opens the time picker, as it does for pre-order.
    private void onWorkTimeClick(View v) {
        onPreOrderTimeClick(v);
    }

    // Top container click on special transport attributes applies the parameters.
    private void onSpecialTransportAttrsClick(View v) {
        if (specialTransportDetailsView != null) {
            specialTransportDetailsView.applyParams();
        }
    }

    /**
     * A drag or its animation ended at the top.
     */
    @Override
    public void onExpanded() {
        restoreMenuAnimation();
    }

    /**
     * A collapse ended in the pre-position: the pre-screen is shown.
     */
    @Override
    public void onPrePosition() {
        showPreScreen();
    }

    /**
     * A tap on the arrival field opens the arrival suggestions, as a tap on the departure opens
     * the departure ones.
     */
    @Override
    public void onArrivalFocus() {
        setNeedToUseAnimation(true);
        setDisplayingType(DisplayingType.SELECTING_ARRIVAL_FROM_SUGGESTED);
        updateLayout();
        if (comboAddressesView != null) {
            comboAddressesView.setDisplayType(MenuComboAddressesView.DisplayType.ARRIVAL);
        }
        if (listener != null) {
            listener.onArrivalSuggestionsShown();
        }
    }

    /**
     * Called when the last arrival is removed: the route changed.
     */
    @Override
    public void onDepartureCleared() {
        onRouteChanged();
    }

    // End steps for the special transport screens. Each places a panel in mainContainer, sets the
    // top position and re-attaches the drag animator.
    private class MainContainerTransitions {
        private PropertyAnimator.AnimationEndListener showMainScreenCallback() {
            return this::showMainScreen;
        }

        private PropertyAnimator.AnimationEndListener showMenuScreenCallback() {
            return this::showMenuScreen;
        }

        private PropertyAnimator.AnimationEndListener showSpecialTransportOptionsScreenCallback() {
            return this::showSpecialTransportOptionsScreen;
        }

        private PropertyAnimator.AnimationEndListener showWorkTimeScreenCallback() {
            return this::showWorkTimeScreen;
        }

        private void showMainScreen() {
            addToContainer(R.id.main_view_container, addressesAndOrdersView);

            setTransparentBackground();

            // With 3 types the tabs show; with 1 type or a null list they are GONE.
            List<CrewType> crewTypes = AppState.getInstance().getCrewTypes(false);

            // The pager is only needed when there is more than one crew type to choose from
            setPagerVisibility(crewTypes != null && crewTypes.size() > 1 ? View.VISIBLE : View.GONE);

            dragAnimator.setPosition(BaseDragAnimator.Position.TOP_POSITION);
            dragAnimator.attachTo(mainContainer);
        }

        /**
         * The content view with a white background and no crew tabs.
         */
        private void showMenuScreen() {
            addToContainer(R.id.main_view_container, contentView);
            setWhiteBackground();

            setPagerVisibility(View.GONE);

            dragAnimator.setPosition(BaseDragAnimator.Position.TOP_POSITION);
            dragAnimator.attachTo(mainContainer);
        }

        private void showSpecialTransportOptionsScreen() {
            addToContainer(R.id.main_view_container, carPanel);

            dragAnimator.setPosition(BaseDragAnimator.Position.TOP_POSITION);
            dragAnimator.attachTo(mainContainer);

            // Clearing this lets the next options request animate again.
            isCarPanelPending = false;
        }

        private void showWorkTimeScreen() {
            addToContainer(R.id.main_view_container, workTimeView);

            dragAnimator.setPosition(BaseDragAnimator.Position.TOP_POSITION);
            dragAnimator.attachTo(mainContainer);
        }
    }

    // End steps for the addresses and the options pager screens.
    private class RequirementsTransitions {
        private PropertyAnimator.AnimationEndListener showCrewTypesScreenCallback() {
            return this::showCrewTypesScreen;
        }

        private PropertyAnimator.AnimationEndListener createRequirementsCallback(DisplayingType displayingType, int selectedPage) {
            return () -> showRequirementsScreen(selectedPage, displayingType);
        }

        /**
         * The drag stays at the bottom when it is there and otherwise goes to the main position.
         * Outside compact mode the bottom and additional containers get their full size back.
         */
        private void showCrewTypesScreen() {
            resetBottomViewState(MainMenuView.this);
            if (dragAnimator.getPosition() != BaseDragAnimator.Position.BOTTOM_POSITION) {
                dragAnimator.setPosition(BaseDragAnimator.Position.MAIN_POSITION);
            }
            dragAnimator.attachTo(mainContainer);

            addToContainer(R.id.main_view_container, addressesView);

            if (crewTypesSettings.isCrewTypesContainerEnabled()) {
                addToContainer(R.id.crew_types_view_container, crewTypesView);
            }

            isAnimating = false;
            isDragStarted = false;

            if (listener != null) {
                listener.onExpandedChanged(true);
            }

            if (!AppState.getInstance().isCompactMode()) {
                AnimatedProperty.reset(additionalContainer);
                AnimatedProperty.reset(bottomView);
            }
        }

        /**
         * Places the pager on the given page, restores the crew and bottom sizes, and logs the
         * page opening.
         */
        private void showRequirementsScreen(int selectedPage, DisplayingType displayingType) {
            addToContainer(R.id.main_view_container, optionsPagerView);
            optionsPagerView.setSelectedPage(selectedPage);

            AnimatedProperty.reset(crewTypesContainer);
            AnimatedProperty.reset(bottomView);
            bonusMenuView.updateLayout();

            dragAnimator.setPosition(BaseDragAnimator.Position.TOP_POSITION);
            dragAnimator.attachTo(mainContainer);

            if (displayingType == DisplayingType.SELECTING_REQUIREMENTS) {
                sendRequirementsEvent();
            } else if (displayingType == DisplayingType.SELECTING_PAYMENT_OPTIONS) {
                sendPaymentOpenEvent();
            }
        }
    }

    // End steps given to animationRunner as the third argument of run; each places the screen's
    // final panel.
    private class MenuAnimationFactory {
        private PropertyAnimator.AnimationEndListener createOffersCallback() {
            return this::showOffersScreen;
        }

        private PropertyAnimator.AnimationEndListener createTrackListCallback() {
            return this::showTrackListScreen;
        }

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

        /**
         * End of the offer path: payment options are placed with main container dragging off, and
         * they reload when a hide was in progress.
         */
        private void showOffersScreen() {
            addToContainer(R.id.main_view_container, paymentOptionsView);

            dragAnimator.setPosition(BaseDragAnimator.Position.TOP_POSITION);
            dragAnimator.attachTo(mainContainer);

            setMainContainerDraggingState(false);

            if (isHidingInProgress) {
                paymentOptionsView.reload();
            }

            bottomView.updateLayout();
            isHidingInProgress = false;
        }

        /**
         * Track list with the crew tabs gone and main container dragging off.
         */
        private void showTrackListScreen() {
            addToContainer(R.id.main_view_container, trackListView);

            trackListView.updateLayout();

            setPagerVisibility(View.GONE);

            Presenter.getInstance().onTrackListOpened();

            dragAnimator.setPosition(BaseDragAnimator.Position.TOP_POSITION);
            dragAnimator.attachTo(mainContainer);

            setMainContainerDraggingState(false);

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

        /**
         * The background follows the detail view: the crew group background for the simple menu,
         * transparent for the pager.
         */
        private void showCrewGroupScreen() {
            resetBottomViewState(MainMenuView.this);

            BaseFormView crewGroupDetailView = getCrewGroupDetailView();
            addToContainer(R.id.main_view_container, crewGroupDetailView);

            if (crewGroupDetailView instanceof BottomMenuView) {
                setBackgroundToCrewGroup();
            } else if (crewGroupDetailView instanceof CrewGroupDetailInfoPagerView) {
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

        /**
         * Unlike showRequirementsScreen, this empties the crew strip container.
         */
        private void showTabScreen(int selectedPage, DisplayingType displayingType) {
            addToContainer(R.id.main_view_container, optionsPagerView);
            optionsPagerView.setSelectedPage(selectedPage);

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

        /**
         * No drag position change; the tabs show the auction screen.
         */
        private void showAuctionScreen() {
            addToContainer(R.id.main_view_container, auctionView);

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

        private PropertyAnimator.AnimationEndListener createBusSelectedCallback() {
            return this::showBusSelectedScreen;
        }

        private PropertyAnimator.AnimationEndListener createAddingEntranceCallback() {
            return createViewCallback(entranceView);
        }

        // The bus crews can be chosen, and the menu is reported not expanded.
        private void showBusSelectedScreen() {
            setCrewTypeSelectable(true);
            notifyCollapsed();
        }
    }

    // Subscription helpers that keep only the view's bag. Every subscription observes on the main
    // thread and logs its errors.
    private static class RxSubscriptions {
        final CompositeDisposable disposables;

        public RxSubscriptions(CompositeDisposable disposables) {
            this.disposables = disposables;
        }

        /**
         * Each view may be null and is then skipped.
         */
        private static void refreshScreens(MenuPagerView mainPager, ExpandableDetailView bottomView, CrewTypeSelectView crewTypesView, BonusMenuView bonusMenuView) throws Exception {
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

        /**
         * Only true auction changes pass the filter; each one refreshes the pager's pages.
         */
        private void subscribeAuction(MenuPagerView mainPager) {
            Disposable s = OrderOptions.getInstance().observeAuctionChanges()
                                           .filter(RxSubscriptions::isTrue)
                                           .observeOn(AndroidSchedulers.mainThread())
                                           .subscribe(b -> onAuctionResult(mainPager, b), RxSubscriptions::onAuctionError);

            disposables.add(s);
        }

        // Offers switched on open the offer screen once the pages are refreshed.
        private void subscribeOffers(MenuPagerView mainPager, MainMenuView menu) {
            Disposable s = OrderOptions.getInstance().observeOfferChanges()
                                                 .filter(RxSubscriptions::isTrueOffers)
                                                 .observeOn(AndroidSchedulers.mainThread())
                                                 .subscribe(b -> {
                                                     onOffersResult(mainPager, b);
                                                     menu.onDisplayStateChanged(MenuScreen.OFFER);
                                                 }, RxSubscriptions::onOffersError);

            disposables.add(s);
        }

        /**
         * Every order event is mapped by OrderEvents.select and refreshes the pager's pages.
         */
        private void subscribeOrders(MenuPagerView mainPager) {
            Disposable s = OrdersProvider.getInstance().observeOrders()
                                            .map(OrderEvents::select)
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(update -> onOrdersResult(mainPager, update),
                                                                           RxSubscriptions::onOrdersError);

            disposables.add(s);
        }

        /**
         * When the menu settings finish loading, the pager, bottom view, crew strip and bonus menu
         * are refreshed.
         */
        private void subscribeMenuSettings(MenuPagerView mainPager, ExpandableDetailView bottomView, CrewTypeSelectView crewTypesView, BonusMenuView bonusMenuView) {
            Disposable s = Api.getInstance().getMenuSettings().load()
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(() -> refreshScreens(mainPager, bottomView, crewTypesView, bonusMenuView), RxSubscriptions::logError);

            disposables.add(s);
        }

        private void subscribeMenuData(CrewTypeSelectView crewTypesView) {
            // Once the crew types, payment options and fare load, the strip takes the offered crew
            // types, which refreshes the menu's crew type state. Errors of an entry are logged by the load.
            Disposable s = Api.getInstance().getMenuData().load()
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(() -> crewTypesView.setCrewTypes(AppState.getInstance().getCrewTypes(false)), RxSubscriptions::logError);

            disposables.add(s);
        }

        /**
         * Unboxes the Boolean; a null value would throw inside the filter and reach the error
         * handler.
         */
        private static boolean isTrue(Boolean b) throws Exception {
            return b;
        }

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

    // Switches the menu between its displaying states, animated or at once.
    /**
     * Each method is one step of a menu transition. Several are passed as callbacks into the
     * planner's queues, so they run in the order the queues play them.
     *
     * Transitions for the main menu screens. Non-animated paths set the final view state at once.
     * Animated paths leave that work to the prepare and finish steps of the show queue.
     */
    private class MainMenuTransitions {
        /**
         * Makes the pager visible unless the helper reports it hidden.
         */
        private void showCrewPagerIfNeeded() {
            if (!crewTypesSettings.isPagerHidden()) {
                setPagerVisibility(View.VISIBLE);
            }
        }

        /**
         * Offer screen: white background, slider hidden, crew info in offer mode with no type.
         * When animated, it hides from the start screen with a full hide queue and a slider reset,
         * and otherwise with the default queue. The show queue ends by showing the bottom view,
         * and the runner then places the crew info view.
         */
        private void switchToOfferSiteMode() {
            MainMenuView.this.setWhiteBackground();
            MainMenuView.this.hideDraggableContainer();

            crewTypeInfoView.setWorkMode(CrewTypeInfoView.WorkMode.OFFER_SITE);
            crewTypeInfoView.setCrewType(null);

            if (!MainMenuView.this.isInContainer(R.id.main_view_container, crewTypeInfoView)) {
                if (MainMenuView.this.isNeedToUseAnimation()) {
                    Queue<AnimationStep> hideQueue;
                    Queue<AnimationStep> showQueue;
                    if (MainMenuView.this.previousDisplayingType == DisplayingType.NOTHING_SELECTED) {
                        MainMenuView.this.resetSliderAnimation();
                        hideQueue = MainMenuView.this.crewTypesSettings.createHideQueue(true, null);
                    } else {
                        hideQueue = MainMenuView.this.crewTypesSettings.createDefaultHideQueue();
                    }

                    showQueue = MainMenuView.this.crewTypesSettings.createShowQueue(DisplayingType.OFFER, null, this::onOfferSiteAnimationEnd);

                    MainMenuView.this.animationRunner.run(showQueue, hideQueue, MainMenuView.this.animationFactory.createCrewTypeInfoCallback());
                } else {
                    MainMenuView.this.addToContainer(R.id.main_view_container, crewTypeInfoView);
                }
            }
        }

        /**
         * First step of the busy-mode start queue: empties main and resets the crew and additional
         * containers.
         */
        private void resetMainContainer() {
            mainContainer.removeAllViews();
            AnimatedProperty.reset(crewTypesContainer);
            AnimatedProperty.reset(additionalContainer);

            showDraggableContainer();
        }

        /**
         * Works like the offer screen, except that map address selection also counts as a start
         * for the full hide queue, and the crew strip is removed when the show queue starts.
         */
        private void switchToPartnerCrewTypeMode() {
            MainMenuView.this.setWhiteBackground();
            MainMenuView.this.hideDraggableContainer();

            crewTypeInfoView.setWorkMode(CrewTypeInfoView.WorkMode.PARTNER_CREW_TYPE);

            if (!MainMenuView.this.isInContainer(R.id.main_view_container, crewTypeInfoView)) {
                if (MainMenuView.this.isNeedToUseAnimation()) {
                    Queue<AnimationStep> hideQueue;
                    Queue<AnimationStep> showQueue;
                    if (MainMenuView.this.previousDisplayingType == DisplayingType.NOTHING_SELECTED ||
                            MainMenuView.this.previousDisplayingType == DisplayingType.SELECTING_DEPARTURE_ADDRESS ||
                            MainMenuView.this.previousDisplayingType == DisplayingType.SELECTING_ARRIVAL_ADDRESS) {
                        MainMenuView.this.resetSliderAnimation();
                        hideQueue = MainMenuView.this.crewTypesSettings.createHideQueue(true, null);
                    } else {
                        hideQueue = MainMenuView.this.crewTypesSettings.createDefaultHideQueue();
                    }

                    showQueue = MainMenuView.this.crewTypesSettings.createShowQueue(DisplayingType.PARTNER,
                            this::onPartnerAnimationStart,
                            this::onPartnerAnimationEnd);

                    MainMenuView.this.animationRunner.run(showQueue, hideQueue, MainMenuView.this.animationFactory.createCrewTypeInfoCallback());
                } else {
                    MainMenuView.this.addToContainer(R.id.main_view_container, crewTypeInfoView);
                }
            }
        }

        /**
         * Second step of the busy-mode start queue. It ends by reporting dragging at the bottom,
         * which turns main container interception on.
         */
        private void showMainAndCrewTypes() {
            crewTypesView.setVisibility(View.VISIBLE);
            bottomView.setVisibility(View.VISIBLE);
            addToContainer(R.id.main_view_container, addressesView);

            if (crewTypesSettings.needsBusTypesView()) {
                addToContainer(R.id.crew_types_view_container, crewTypesView);
            }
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


            // Already showing: nothing to do.
            if (!isInContainer(R.id.main_view_container, view)) {
                if (isNeedToUseAnimation()) {
                    Queue<AnimationStep> startQueue;
                    Queue<AnimationStep> afterImportantQueue;

                    // Full menu mode stops the additional container's animation first. Compact
                    // mode needs an additional group. In any other mode the method returns without
                    // placing nextView.
                    if (AppSettings.getInstance().isFullMenuMode()) {
                        AnimatedProperty.stopAnimation(additionalContainer);

                        startQueue = crewTypesSettings.createStartQueue(nextType, MainMenuTransitions.this::finishPreOrder, MainMenuTransitions.this::hideAdditionalGroup);
                        afterImportantQueue = crewTypesSettings.createDefaultQueue();

                    } else if (AppSettings.getInstance().isCompactMenuMode() && crewTypesSettings.hasAdditionalGroup()) {
                        afterImportantQueue = crewTypesSettings.createDefaultQueue();
                        startQueue = crewTypesSettings.createStartQueue(nextType, () -> {
                            bindAnimationButtons();
                        }, MainMenuTransitions.this::hideCrewTypeView);
                    } else return;

                    animationRunner.run(startQueue, afterImportantQueue, animationFactory.createViewCallback(nextView));
                } else
                    addToContainer(R.id.main_view_container, nextView);
            }
        }

        private void hideTopContainerA() {
            topContainer.setVisibility(View.GONE);
        }

        /**
         * Comment and phone input sit inside cancelOrderView, which is what the end step places.
         */
        private void transitionToFilter(DisplayingType nextType, View nextView) {
            setWhiteBackground();
            showDraggableContainer();
            cancelOrderView.setContent(nextView);


            if (!isInContainer(R.id.main_view_container, cancelOrderView)) {
                if (isNeedToUseAnimation()) {
                    Queue<AnimationStep> startQueue;
                    Queue<AnimationStep> afterImportantQueue;

                    if (AppSettings.getInstance().isFullMenuMode()) {
                        AnimatedProperty.stopAnimation(additionalContainer);

                        startQueue = crewTypesSettings.createStartQueue(nextType, MainMenuTransitions.this::finishBusSelection, MainMenuTransitions.this::hideAdditionalGroupLater);

                        // With the top container visible, the default queue follows; otherwise the
                        // slider is reset and the full hide queue is used.
                        if (topContainer.getVisibility() == View.VISIBLE) {
                            afterImportantQueue = crewTypesSettings.createDefaultQueue();
                        } else {
                            resetSliderAnimation();
                            afterImportantQueue = crewTypesSettings.createHideQueue(true, null);
                        }

                    } else if (AppSettings.getInstance().isCompactMenuMode() && crewTypesSettings.hasAdditionalGroup()) {
                        afterImportantQueue = crewTypesSettings.createDefaultQueue();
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
            if (previousDisplayingType == DisplayingType.SELECTING_CREW_TYPE || previousDisplayingType == DisplayingType.BECOME_DRIVER || previousDisplayingType == DisplayingType.OFFER)
                showDraggableContainer();


            if (crewTypesSettings.hasAdditionalGroup()) {
                bottomView.getAdditionalGroup().setVisibility(View.VISIBLE);
            }
        }

        /**
         * Crew selection animates whatever the animation flag says, and filters buses out of the
         * strip.
         */
        private void showSelectingCrew() {
            setWhiteBackground();
            showDraggableContainer();
            crewTypesView.setNeedToFilterBuses(true);


            if (!isInContainer(R.id.main_view_container, infoPanelView)) {
                resetSliderAnimation();

                AnimatedProperty.stopAnimation(additionalContainer);

                bottomView.refreshButtons();

                Queue<AnimationStep> afterImportantQueue = crewTypesSettings.createHideQueue(true, null);


                Queue<AnimationStep> startQueue = crewTypesSettings.createStartQueue(DisplayingType.SELECTING_CREW, MainMenuTransitions.this::prepareCrewScreen);
                animationRunner.run(startQueue, afterImportantQueue, animationFactory.createSelectCrewCallback());
            }
        }

        /**
         * Step of the pre-order start queue: addresses back in main, the additional group opaque
         * again, and the crew strip re-attached when needed.
         */
        private void restoreCrewTypes() {
            crewTypesView.setVisibility(View.VISIBLE);
            bottomView.setVisibility(View.VISIBLE);
            addToContainer(R.id.main_view_container, addressesView);

            if (crewTypesSettings.hasAdditionalGroup() && bottomView.getAdditionalGroup().getAlpha() < 1f)
                bottomView.getAdditionalGroup().setAlpha(1f);

            if (crewTypesSettings.needsBusTypesView())
                if (!isInContainer(R.id.crew_types_view_container, crewTypesView)) {
                    addToContainer(R.id.crew_types_view_container, crewTypesView);
                }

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

        /**
         * Step of the pre-order start queue: main is emptied, then the slider is shown or the
         * bottom buttons enabled, depending on where the menu came from.
         */
        private void resetOverlayAndHide() {
            mainContainer.removeAllViews();
            AnimatedProperty.stopAnimation(additionalContainer);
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

        /**
         * Step of the order-mode start queue: addresses in main, crew strip attached or emptied,
         * and the separator opaque at the screen corner radius.
         */
        private void showMainMenuFully() {
            if (crewTypesSettings.needsBusTypesView()) {
                crewTypesView.setVisibility(View.VISIBLE);
            }
            bottomView.setVisibility(View.VISIBLE);

            addToContainer(R.id.main_view_container, addressesView);
            if (crewTypesSettings.needsBusTypesView())
                addToContainer(R.id.crew_types_view_container, crewTypesView);
            else
                clearContainer(R.id.crew_types_view_container);

            if (crewTypesSettings.showsAdditionalGroupOnMain())
                bottomView.getAdditionalGroup().setVisibility(View.VISIBLE);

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

        /**
         * Page queue step: the crew strip goes, and the additional group comes back when coming
         * from an input screen.
         */
        private void showAdditionalOnInput() {
            crewTypesView.setVisibility(View.GONE);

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
         * Pre-order page queue step. The crew info view goes in invisible, or, from the crew type
         * screen, its group container is restored. From the invoice screen, the crew container and
         * the info view are restored.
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
            if (previousDisplayingType == DisplayingType.INVOICE_AMOUNT) {
                AnimatedProperty.restoreShownState(crewTypesContainer);
                AnimatedProperty.restoreShownState(crewTypesInfoView);
                if (!isInContainer(R.id.crew_types_view_container, crewTypesInfoView)) {
                    addToContainer(R.id.crew_types_view_container, crewTypesInfoView);
                }
            }

            bindAnimationButtons();

            if (previousDisplayingType == DisplayingType.ADDING_COMMENT || previousDisplayingType == DisplayingType.ADDING_PHONE) {
                AnimatedProperty.stopAnimation(additionalContainer);
            }
        }

        private void showCrewTypesAndAnimate() {
            crewTypesInfoView.setVisibility(View.VISIBLE);
            crewTypesInfoView.playShowAnimation();
        }

        /**
         * The reveal is posted so it runs after the current layout work. From the crew type
         * screen, the bottom buttons are turned off and the info view is attached.
         */
        private void animateCrewTypesIn() {
            if (crewTypesSettings.needsCrewTypesView()) {
                crewTypesInfoView.post(MainMenuTransitions.this::showCrewTypesAndAnimate);
                if (previousDisplayingType == DisplayingType.ADDING_COMMENT || previousDisplayingType == DisplayingType.ADDING_PHONE) {
                    AnimatedProperty.stopAnimation(crewTypesInfoView);
                } else if (previousDisplayingType == DisplayingType.SELECTING_CREW_TYPE) {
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
         * Amount screens: bottom view visible with its buttons and no additional group, with main
         * and crew emptied.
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
            setNeedToUseAnimation(true);
        }

        private void hideCrewTypesAndBottom() {
            clearContainer(R.id.crew_types_view_container);
            clearContainer(R.id.bottom_view_container);
        }

        private void hideTopDivider() {
            crewTypesView.getTopDivider().setVisibility(View.INVISIBLE);
        }

        /**
         * Last step of the bus show queue: crews screen with main emptied, the crew strip and
         * bottom attached, crew group and type reset in settings, and the host told.
         */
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
            if (!isInContainer(R.id.bottom_view_container, bottomView)) {
                bottomView.getAdditionalGroup().setVisibility(View.GONE);
                addToContainer(R.id.bottom_view_container, bottomView);
            }
            topContainer.setVisibility(View.GONE);

            if (listener != null)
                listener.onPauseRequested();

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

        private void hideBottomIfNotKept() {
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


            if (crewTypesSettings.needsBusTypesView()) {
                if (!isInContainer(R.id.crew_types_view_container, crewTypesView)) {
                    addToContainer(R.id.crew_types_view_container, crewTypesView);
                }
            }
            bottomView.setAlpha(0f);
            if (!isInContainer(R.id.bottom_view_container, bottomView)) {
                addToContainer(R.id.bottom_view_container, bottomView);
            }
        }

        /**
         * Acts only when not already at the bottom and when the combo is not main content. The
         * keyboard is hidden, and the collapse ends in showBottomMenu.
         */
        private void collapseMainMenu() {
            if (dragAnimator.getPosition() != BaseDragAnimator.Position.BOTTOM_POSITION) {
                setWhiteBackground();
                showDraggableContainer();
                prepareDrag(MainMenuView.this);
                if (!isInContainer(R.id.main_view_container, comboAddressesView)) {
                    dragAnimator.setState(BaseDragAnimator.State.COLLAPSE).animateCurrentState(MainMenuTransitions.this::showBottomMenu);
                }
            }
        }

        private boolean isPaymentOrRequirementsSelected() {
            if (AppSettings.getInstance().isOrderModeEnabled() && AppSettings.getInstance().isAdvancedMode()) {
                return previousDisplayingType == DisplayingType.SELECTING_PAYMENT_OPTIONS
                        || previousDisplayingType == DisplayingType.SELECTING_REQUIREMENTS
                        || previousDisplayingType == DisplayingType.SELECTING_PRE_ORDER_TIME;
            }
            return false;
        }

        /**
         * The main drag position is set before either path.
         */
        private void showArrivalSuggestions() {
            setWhiteBackground();
            showDraggableContainer();
            dragAnimator.setPosition(BaseDragAnimator.Position.MAIN_POSITION);
            if (!isInContainer(R.id.main_view_container, comboAddressesView)) {
                if (isNeedToUseAnimation()) {
                    Queue<AnimationStep> displayingQueue = crewTypesSettings.buildQueue(DisplayingType.SELECTING_ARRIVAL_FROM_SUGGESTED,
                            MainMenuTransitions.this::hideCrewAndBottomViews,
                            MainMenuTransitions.this::showInfoContainer);
                    Queue<AnimationStep> finalQueue;
                    if (previousDisplayingType == DisplayingType.NOTHING_SELECTED) {
                        resetSliderAnimation();
                        finalQueue = crewTypesSettings.buildEndQueue(true, null);
                    } else {
                        finalQueue = crewTypesSettings.currentQueue();
                    }
                    animationRunner.run(displayingQueue, finalQueue, animationFactory.createComboCallback());
                } else {
                    addToContainer(R.id.main_view_container, comboAddressesView);
                }
            }
        }

        /**
         * When animated, the additional container hides and the queue ends on the track list.
         * Without animation, the current main view and the bottom view fade out through
         * animateHideButtons, and finishMainMove places the track list.
         */
        private void showAllAddresses() {
            setWhiteBackground();
            showDraggableContainer();
            prepareDrag(MainMenuView.this);
            if (!isInContainer(R.id.main_view_container, trackListView)) {
                if (isNeedToUseAnimation()) {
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
                    if (additionalContainer.getVisibility() != View.VISIBLE) {
                        additionalContainer.setVisibility(View.VISIBLE);
                    }
                    View view = mainContainer.getChildAt(0);
                    if (view != null) {
                        view.setAlpha(0f);
                    }
                    bottomView.setAlpha(0f);
                    dragAnimator.animateHideButtons(bottomView, view, MainMenuTransitions.this::finishMainMove);
                    Presenter.getInstance().reset();
                }
            }
        }

        /**
         * The fare info header goes in first. If the detail view is not attached, the animated
         * path runs the crew screen steps and then reveals the crew info, and the direct path
         * places the detail view and shows the tabs unless pre-order is on and the group state is
         * not shown. If it is attached and the group is shown, the tabs become visible and
         * interception turns off.
         */
        private void showCrewTypes() {
            hideDraggableContainer();
            AppSettings appSettings = AppSettings.getInstance();
            CrewGroupState crewGroupState = CrewGroupState.getInstance();
            showInTopContainer(fareInfoView);
            if (!isInContainer(R.id.main_view_container, getCrewGroupDetailView())) {
                if (isNeedToUseAnimation()) {
                    resetSliderAnimation();
                    Queue<AnimationStep> displayingQueue = crewTypesSettings.buildQueue(DisplayingType.SELECTING_CREW_TYPE,
                            MainMenuTransitions.this::showCrewScreen,
                            MainMenuTransitions.this::showCrewPagerIfNeeded);
                    Queue<AnimationStep> finalQueue = crewTypesSettings.buildEndQueue(true, MainMenuTransitions.this::animateCrewTypesIn);
                    animationRunner.run(displayingQueue, finalQueue, animationFactory.createCrewGroupCallback());
                } else {
                    addToContainer(R.id.main_view_container, getCrewGroupDetailView());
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
         * pre-order without order mode, or order mode's for the rest. Without animation it places
         * the views directly.
         */
        private void resetMainState() {
            setWhiteBackground();
            // The handle shows on the start state, also after the screens that hide it.
            showDraggableContainer();
            showDraggableAnchor();
            prepareDrag(MainMenuView.this);
            setMainContainerDraggingState(true);
            crewTypesView.setNeedToFilterBuses(false);
            bottomView.prepareForMove();
            if (!isInContainer(R.id.main_view_container, addressesView)) {
                if (isNeedToUseAnimation()) {
                    // Busy mode resets and hides the strip, attaches it when there are types, and
                    // runs the busy queues.
                    if (AppConfig.getInstance().isBusyMode()) {
                        crewTypesView.reset();
                        crewTypesView.setVisibility(View.GONE);
                        if (crewTypesSettings.hasCrewTypes()) {
                            addToContainer(R.id.crew_types_view_container, crewTypesView);
                        }
                        Queue<AnimationStep> displayingQueue = crewTypesSettings.buildQueue(DisplayingType.NOTHING_SELECTED,
                                MainMenuTransitions.this::resetMainContainer,
                                MainMenuTransitions.this::showMainAndCrewTypes);
                        Queue<AnimationStep> finalQueue = crewTypesSettings.buildEndQueue(false, MainMenuTransitions.this::resetAfterBusy);
                        animationRunner.run(displayingQueue, finalQueue, animationFactory.createMainScreenCallback());
                    } else if (!AppSettings.getInstance().isOrderModeEnabled() && AppSettings.getInstance().isPreOrderEnabled()) {
                        if (AppSettings.getInstance().isPreOrderEnabled()) {
                            // From suggestions, partner and similar screens, the bottom view is
                            // attached GONE so the queue can bring it in; the separator is shown
                            // before the queue starts.
                            if (previousDisplayingType == DisplayingType.SELECTING_ARRIVAL_FROM_SUGGESTED
                                    || previousDisplayingType == DisplayingType.SELECTING_DEPARTURE_FROM_SUGGESTED
                                    || previousDisplayingType == DisplayingType.FRAME_PARTNER
                                    || previousDisplayingType == DisplayingType.BECOME_DRIVER
                                    || previousDisplayingType == DisplayingType.OFFER
                                    || (previousDisplayingType == DisplayingType.PARTNER && !crewTypesSettings.isPartnerAllowed())) {
                                bottomView.setVisibility(View.GONE);
                                addToContainer(R.id.bottom_view_container, bottomView);
                            }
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
                        // Order-mode route: the bottom is hidden, and its expanded state is turned
                        // off unless coming from the entrance or pre-order is unavailable. The
                        // crew strip is reset unless coming from the bus screen, and the settings
                        // are told when coming from all addresses.
                        AnimatedProperty.hide(bottomView);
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
                        if (previousDisplayingType != DisplayingType.BUS_SELECTED) {
                            crewTypesView.reset();
                            crewTypesView.setVisibility(View.GONE);
                            if (crewTypesSettings.hasCrewTypes() && !isInContainer(R.id.crew_types_view_container, crewTypesView)) {
                                addToContainer(R.id.crew_types_view_container, crewTypesView);
                            }
                        }
                        if (previousDisplayingType == DisplayingType.EDITING_ALL_ADDRESS) {
                            crewTypesSettings.setDisplayingType(DisplayingType.EDITING_ALL_ADDRESS);
                        }
                        Queue<AnimationStep> displayingQueue = crewTypesSettings.buildQueue(DisplayingType.NOTHING_SELECTED,
                                MainMenuTransitions.this::clearContainers, MainMenuTransitions.this::showMainMenuFully);
                        Queue<AnimationStep> finalQueue = crewTypesSettings.buildEndQueue(false, MainMenuTransitions.this::finishOrderModeMainMenu);
                        animationRunner.run(displayingQueue, finalQueue, animationFactory.createMainScreenCallback());
                    }
                } else {
                    // Direct path: the bottom view and addresses are placed at once, and both
                    // heights are cached in the tags.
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
                // Addresses already shown: only the bottom view's parts are adjusted.
                bottomView.setVisibility(View.VISIBLE);
                if (AppConfig.getInstance().isBusyMode()) {
                    bottomView.getBottomSeparator().setAlpha(1f);
                    bottomView.getAdditionalGroup().setVisibility(View.GONE);
                    bottomView.getBottomSeparator().setVisibility(View.VISIBLE);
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
            // In busy mode, the bottom and reached-height flags are reset after either path.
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
            if (AppSettings.getInstance().isPreOrderEnabled() && bottomView.getBottomSeparator().getVisibility() != View.VISIBLE) {
                bottomView.getBottomSeparator().setVisibility(View.VISIBLE);
            }
        }

        private void showExpandedBottomView() {
            bottomView.setVisibility(View.VISIBLE);
            bottomView.setExpandedState(true);
            bottomView.getAdditionalGroup().setVisibility(View.GONE);
            clearContainer(R.id.crew_types_view_container);
            clearContainer(R.id.main_view_container);
        }

        /**
         * Places the entry views first, so the comment, phone, bonus and invoice views are on
         * their pages before the pager shows.
         */
        private void showPageSelection(DisplayingType displayingType, int pageIndex) {
            placeEntryViews();
            // The pre-order page has the pre-order time header in the top container.
            if (displayingType == DisplayingType.SELECTING_PRE_ORDER_TIME) {
                preOrderTimeView.updateLayout();
                showInTopContainer(preOrderTimeView);
            }
            setWhiteBackground();
            if (previousDisplayingType != DisplayingType.SELECTING_CREW_TYPE) {
                showDraggableContainer();
            }
            if (!isInContainer(R.id.main_view_container, optionsPagerView)) {
                if (isNeedToUseAnimation()) {
                    Queue<AnimationStep> finalQueue;
                    if (previousDisplayingType == DisplayingType.NOTHING_SELECTED) {
                        resetSliderAnimation();
                        finalQueue = crewTypesSettings.buildEndQueue(true, null);
                        crewTypesSettings.setDisplayingType(DisplayingType.NOTHING_SELECTED);
                    } else {
                        finalQueue = crewTypesSettings.currentQueue();
                    }
                    Queue<AnimationStep> queue;
                    // Only pre-order without order mode takes its own route.
                    if (AppSettings.getInstance().isOrderModeEnabled() || !AppSettings.getInstance().isPreOrderEnabled()) {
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
                // Without the permission, main container interception is turned off.
                if (!PermissionState.getInstance().isGranted()) {
                    setMainContainerDraggingState(false);
                }
            } else if (optionsPagerView != null) {
                optionsPagerView.setSelectedPage(pageIndex);
            }
        }

        private void ensureBottomView() {
            if (!isInContainer(R.id.bottom_view_container, bottomView)) {
                addToContainer(R.id.bottom_view_container, bottomView);
            }
        }

        /**
         * Pre-screen: crew tabs gone and the pre-screen placed. The bottom view and crew strip are
         * laid out once for their heights, then both containers are emptied.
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
         * End of the direct all-addresses path.
         */
        private void finishMainMove() {
            setMainContainerDraggingState(false);
            addToContainer(R.id.main_view_container, trackListView);
            addToContainer(R.id.bottom_view_container, bottomView);
            dataChanged = false;
        }

        private void hideCrewAndBottomViews() {
            MainMenuView.this.clearContainer(CREW_TYPES_CONTAINER_ID);
            MainMenuView.this.clearContainer(BOTTOM_CONTAINER_ID);
        }

        /**
         * The direct path places the crew strip and the bottom view offset by one margin and tells
         * the host. The animated path runs a reset queue without a slider reset and ends in
         * showMainCrewsScreen.
         */
        private void showBusSelected() {
            if (!isNeedToUseAnimation()) {
                showDraggableContainer();
                setWhiteBackground();
                hideDraggableAnchor();

                clearContainer(TOP_CONTAINER_ID);

                int bottomOffset = (int) getContext().getResources().getDimension(R.dimen.normal_margin);

                AnimatedProperty.offsetY(additionalContainer, bottomOffset);
                AnimatedProperty.offsetY(bottomView, bottomOffset);
                AnimatedProperty.reset(mainContainer);

                addToContainer(CREW_TYPES_CONTAINER_ID, crewTypesView);

                if (!isInContainer(BOTTOM_CONTAINER_ID, bottomView)) {
                    bottomView.getAdditionalGroup().setVisibility(View.GONE);
                    addToContainer(BOTTOM_CONTAINER_ID, bottomView);
                }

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

            Queue<AnimationStep> hideQueue = crewTypesSettings.createResetQueue(false, null);

            Queue<AnimationStep> queue = crewTypesSettings.createShowQueue(DisplayingType.BUS_SELECTED,
                    () -> prepareBusSelected(),
                    () -> showMainCrewsScreen());

            animationRunner.run(queue, hideQueue, animationFactory.createBusSelectedCallback());
        }

        /**
         * Animates whatever the animation flag says. The show queue hides the keyboard and empties
         * main and crew first, then reports the amount.
         */
        private void showInvoiceAmount() {
            setWhiteBackground();
            showDraggableContainer();

            Queue<AnimationStep> hideQueue = crewTypesSettings.createResetQueue(true, null);

            Queue<AnimationStep> queue = crewTypesSettings.createShowQueue(DisplayingType.INVOICE_AMOUNT,
                    () -> prepareInvoiceAmount(MainMenuView.this),
                    () -> finishInvoiceAmount());

            animationRunner.run(queue, hideQueue, animationFactory.createInvoiceCallback());
        }

        /**
         * Animates whatever the animation flag says; the slider and the bottom state are reset
         * first.
         */
        private void showAuction() {
            setWhiteBackground();
            showDraggableContainer();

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

        /**
         * The keyboard hides before any check. If the entrance view is already on screen, nothing
         * happens; without animation it is placed directly.
         */
        private void showAddingEntrance() {
            setWhiteBackground();
            showDraggableContainer();
            hideKeyboard(MainMenuView.this);

            if (isInContainer(TOP_CONTAINER_ID, entranceView)) {
                return;
            }

            if (!isNeedToUseAnimation()) {
                addToContainer(TOP_CONTAINER_ID, entranceView);
                return;
            }

            Queue<AnimationStep> hideQueue;
            Queue<AnimationStep> queue;

            if (isAddingEntrance()) {
                AnimatedProperty.reset(additionalContainer);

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

            animationRunner.run(queue, hideQueue, animationFactory.createAddingEntranceCallback());
        }

        /**
         * End step of collapseMainMenu: the combo becomes main content at the bottom position.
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
            bottomContainer.setVisibility(View.VISIBLE);
            bottomContainer.setAlpha(1f);
        }

        /**
         * Become-driver screen. Coming from the start screen or the pre-screen, the slider is
         * reset and a reset queue is used. The bottom view is shown when the queue ends.
         */
        private void showBecomeDriver() {
            setWhiteBackground();
            hideDraggableContainer();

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

            if (previousDisplayingType == DisplayingType.NOTHING_SELECTED
                    || previousDisplayingType == DisplayingType.PRE_SCREEN) {
                resetSliderAnimation();
                hideQueue = crewTypesSettings.createResetQueue(true, null);
            } else {
                hideQueue = crewTypesSettings.createHideQueue();
            }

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

            crewTypeInfoView.setWorkMode(CrewTypeInfoView.WorkMode.PARTNER_CREW_TYPE);

            if (isInContainer(TOP_CONTAINER_ID, crewTypeInfoView)) {
                return;
            }

            if (!isNeedToUseAnimation()) {
                addToContainer(TOP_CONTAINER_ID, crewTypeInfoView);
                return;
            }

            Queue<AnimationStep> hideQueue;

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
         * First step of the crew type queue: crew container emptied, bottom shown without its
         * additional group, and interception off. With crew groups on, the pager refreshes and
         * scrolls to its first page.
         */
        private void showCrewScreen() {
            clearContainer(CREW_TYPES_CONTAINER_ID);

            AnimatedProperty.reset(crewTypesContainer);
            AnimatedProperty.reset(additionalContainer);

            bottomView.setVisibility(View.VISIBLE);
            bottomView.getAdditionalGroup().setVisibility(View.GONE);
            bottomView.getBottomSeparator().setVisibility(View.VISIBLE);

            onDraggingStateChanged(false, false);

            if (FeatureFlags.getInstance().isCrewGroupsEnabled() && crewGroupPager != null) {
                crewGroupPager.refresh();
                crewGroupPager.scrollToFirst();
            }
        }

        /**
         * Prepare step of the BUS_SELECTED show queue: what the direct path does before the crew
         * screen (the finish step) is placed.
         */
        private void prepareBusSelected() {
            hideMainAndCrewTypes();
            hideTopDivider();
            int bottomOffset = (int) getContext().getResources().getDimension(R.dimen.normal_margin);
            AnimatedProperty.offsetY(additionalContainer, bottomOffset);
            AnimatedProperty.offsetY(bottomView, bottomOffset);
            AnimatedProperty.reset(mainContainer);
        }

        // The amount panels (invoice, auction) take the menu: keyboard down, main and crew emptied.
        private void prepareInvoiceAmount(MainMenuView menu) {
            menu.hideKeyboard(menu);
            showBottomWithoutAdditional();
        }

        // The invoice amount is reported to the host.
        private void finishInvoiceAmount() {
            notifyValueChanged();
        }

        private void prepareAuction(MainMenuView menu) {
            menu.hideKeyboard(menu);
            showBottomWithoutAdditional();
        }

        // The price field gets its amount and the footer button follows it; the container takes
        // the price view's height.
        private void finishAuction() {
            auctionView.refreshView();
            updateFooterButtonState(auctionView.getValue());
            AnimatedProperty.resetHeight(mainContainer);
        }

        // In adding-entrance mode only the top container is emptied.
        private void prepareAddingEntrance(MainMenuView menu) {
            menu.clearContainer(TOP_CONTAINER_ID);
        }

        private void finishAddingEntrance() {
            hideBottomIfNotKept();
        }

        // Otherwise the crew types and bottom view are taken out, and the bottom view comes back as the crew type needs.
        private void prepareAddingEntranceReset() {
            clearContainer(TOP_CONTAINER_ID);
            hideCrewTypesAndBottom();
        }

        private void finishAddingEntranceReset() {
            showHiddenBottomView();
        }

        // The crew type info screens keep the bottom view attached, shown as the crew type needs.
        private void finishBecomeDriver() {
            showHiddenBottomView();
        }

        private void finishPartnerCrewType() {
            showHiddenBottomView();
        }

        private void onOfferSiteAnimationEnd() {
            showHiddenBottomView();
        }

        private void onPartnerAnimationStart() {
            hideCrewTypes();
        }

        private void onPartnerAnimationEnd() {
            showHiddenBottomView();
        }

        // Steps of the NOTHING_SELECTED queues: pre-order route, then order-mode route.
        private void clearPreOrderContainers() {
            resetOverlay();
        }

        private void showPreOrderMainMenu() {
            restoreCrewTypes();
        }

        private void finishPreOrderMainMenu() {
            hideTopContainerB();
            finishPreOrder();
        }

        private void finishOrderModeMainMenu() {
            hideTopContainerC();
            finishBusSelection();
        }

        /**
         * Second step of the page queue with pre-order: the crew tabs finishCrewTypeSelection
         * attached invisible are revealed.
         */
        private void showPreOrderPage() {
            animateCrewTypesIn();
        }
    }

    // Transitions for the special transport screens; they place their panels in the main
    // container.
    private class TransportTransitions {
        /**
         * isCarPanelPending is set when the animated path starts and cleared by the end step.
         * While it is set, a new request places the panel directly and turns animation back on.
         * Coming from the start screen or map selection, the slider is reset and a reset queue is
         * used.
         */
        private void showSpecialTransportOptions() {
            setWhiteBackground();
            showDraggableContainer();

            if (!isInContainer(TOP_CONTAINER_ID, carPanel)) {
                if (!isCarPanelPending && isNeedToUseAnimation()) {
                    isCarPanelPending = true;
                    Queue<AnimationStep> hideQueue;

                    if (previousDisplayingType != DisplayingType.NOTHING_SELECTED && previousDisplayingType != DisplayingType.SELECTING_DEPARTURE_ADDRESS && previousDisplayingType != DisplayingType.SELECTING_ARRIVAL_ADDRESS) {
                        hideQueue = crewTypesSettings.createHideQueue();
                    } else {
                        resetSliderAnimation();
                        hideQueue = crewTypesSettings.createResetQueue(true, null);
                    }


                    Queue<AnimationStep> queue = crewTypesSettings.createShowQueue(DisplayingType.SELECTING_SPECIAL_TRANSPORT_OPTIONS,
                            null,
                            this::restoreBottomViews);

                    animationRunner.run(queue, hideQueue, containerTransitions.showSpecialTransportOptionsScreenCallback());
                } else {
                    addToContainer(TOP_CONTAINER_ID, carPanel);
                    setNeedToUseAnimation(true);
                }
            }
        }

        /**
         * Adding transport: the keyboard hides, then the panel is placed directly without
         * animation, or through queues that collapse the bottom, empty main and hide the slider
         * and additional group.
         */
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

            Queue<AnimationStep> queue = crewTypesSettings.createShowQueue(DisplayingType.ADDING_SPECIAL_TRANSPORT,
                    this::resetBottomForSpecialTransport,
                    this::resetMainView,
                    this::hideAdditionalGroupClear);

            animationRunner.run(queue, hideQueue, containerTransitions.showMainScreenCallback());
        }

        private void resetBottomForSpecialTransport() {
            bottomView.collapse();
        }

        private void resetMainView() {
            clearContainer(TOP_CONTAINER_ID);
            hideDraggableContainer();
        }

        private void hideAdditionalGroupClear() {
            bottomView.setAdditionalGroupShown(false);
            bottomView.getAdditionalGroup().setVisibility(View.GONE);
        }

        private void restoreBottomViews() {
            bottomView.setVisibility(View.VISIBLE);
            bottomView.setMainGroupShown(true);
            bottomView.getAdditionalGroup().setVisibility(View.GONE);
            clearContainer(TOP_CONTAINER_ID);
            clearContainer(CREW_TYPES_CONTAINER_ID);
        }

        /**
         * The comment and work type screens never animate; they place the panel and re-attach the
         * drag at the top.
         */
        private void showCommentView() {
            setWhiteBackground();
            showDraggableContainer();

            if (isInContainer(TOP_CONTAINER_ID, commentView)) {
                return;
            }

            addToContainer(TOP_CONTAINER_ID, commentView);

            dragAnimator.setPosition(BaseDragAnimator.Position.TOP_POSITION);
            dragAnimator.attachTo(mainContainer);
        }

        private void showTrackPanel() {
            setWhiteBackground();
            showDraggableContainer();

            if (isInContainer(TOP_CONTAINER_ID, workTypePanelView)) {
                return;
            }

            addToContainer(TOP_CONTAINER_ID, workTypePanelView);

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

        /**
         * The pre-order time header is placed before any check, so it shows even when the list is
         * already there.
         */
        private void showWorkTimeSelection() {
            setWhiteBackground();
            showDraggableContainer();
            showInTopContainer(preOrderTimeView);

            if (isInContainer(TOP_CONTAINER_ID, workTimeView)) {
                return;
            }

            if (!isNeedToUseAnimation()) {
                addToContainer(TOP_CONTAINER_ID, workTimeView);
                return;
            }

            setWhiteBackground();
            showDraggableContainer();
            hideKeyboard(MainMenuView.this);

            Queue<AnimationStep> hideQueue = crewTypesSettings.createHideQueue();

            Queue<AnimationStep> queue = crewTypesSettings.createShowQueue(DisplayingType.SELECTING_SPECIAL_TRANSPORT_WORK_TIME,
                    this::resetBottomForTransportWork,
                    this::hideMainContainer,
                    this::hideAdditionalGroup);

            animationRunner.run(queue, hideQueue, containerTransitions.showWorkTimeScreenCallback());
        }

        private void showAdditionalGroup() {
            AnimatedProperty.prepareFadeIn(bottomView.getAdditionalGroup());
            AnimatedProperty.reset(additionalContainer);
            bottomView.getAdditionalGroup().setVisibility(View.VISIBLE);
        }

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

        private void restoreBottomAfterPreOrder() {
            bottomView.setVisibility(View.VISIBLE);
            bottomView.setMainGroupShown(true);
            bottomView.getAdditionalGroup().setVisibility(View.GONE);
            clearContainer(TOP_CONTAINER_ID);
            clearContainer(CREW_TYPES_CONTAINER_ID);
        }

        /**
         * Available transport: the additional group fades back in and the bottom view shows only
         * that group, then the content view is placed.
         */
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

        /**
         * Entrance screen with special transport on; it resets the slider and uses a reset queue.
         */
        private void showAddingEntranceFromPreOrder() {
            setWhiteBackground();
            showDraggableContainer();
            hideKeyboard(MainMenuView.this);

            if (isInContainer(TOP_CONTAINER_ID, entranceView)) {
                return;
            }

            if (!isNeedToUseAnimation()) {
                addToContainer(TOP_CONTAINER_ID, entranceView);
                return;
            }

            resetSliderAnimation();
            Queue<AnimationStep> hideQueue = crewTypesSettings.createResetQueue(true, null);

            Queue<AnimationStep> queue = crewTypesSettings.createShowQueue(DisplayingType.ADDING_ENTRANCE,
                    null,
                    this::restoreBottomAfterPreOrder);

            animationRunner.run(queue, hideQueue, animationFactory.createAddingEntranceCallback());
        }
    }
}
