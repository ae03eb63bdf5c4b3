package ru.zenrenix.taxophone.view.view.main_menu;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.google.android.material.tabs.TabLayout;

import controllers.MenuViewsController;

import crews.CrewSelection;

import dialogs.AppDialog;

import dimension.DimensionUtils;

import gesture.TouchData;
import gesture.TouchDataFactory;

import java.util.List;

import menustate.AddressType;
import menustate.DisplayingType;
import menustate.MenuScreen;

import panels.AddressPanelView;
import panels.CancelView;
import panels.CarPanelView;
import panels.ContentPanelView;
import panels.CrewTypeInfoView;
import panels.OrdersPagerView;
import panels.ParamsListView;

import requirements.RequirementsManager;

import rx.DisposableBag;

import settings.AppSettings;

import transitions.TransitionRunner;

import ru.zenrenix.taxophone.TaxophoneApplication;
import ru.zenrenix.taxophone.provider.crew_types_provider.models.CrewType;
import ru.zenrenix.taxophone.provider.requirements_provider.models.Requirement;
import ru.zenrenix.taxophone.provider.saved_addresses_provider.SavedAddressesProvider;
import ru.zenrenix.taxophone.utils.animation_utils.AnimatedProperty;
import ru.zenrenix.taxophone.utils.animation_utils.BaseDragAnimator;
import ru.zenrenix.taxophone.utils.animation_utils.ButtonAnimations;
import ru.zenrenix.taxophone.utils.animation_utils.MainMenuDragAnimator;
import ru.zenrenix.taxophone.utils.animation_utils.ResizeAnimator;
import ru.zenrenix.taxophone.view.activities.base.BaseActivity;
import ru.zenrenix.taxophone.view.adapters.ParamsAdapter;
import ru.zenrenix.taxophone.view.view.base.BaseActionView;
import ru.zenrenix.taxophone.view.view.base.BaseFormView;
import ru.zenrenix.taxophone.view.view.base.InterceptableFrameLayout;

/**
 * Bottom menu of the main screen. One view owns every panel, switches them in and out of the fixed
 * containers according to displayingType, and reports user actions to MainMenuListener. Heights of
 * bottomView and crewTypesView are cached in their tags as Integer, and a null tag means "not
 * measured yet".
 */
public class MainMenuView extends BaseFormView implements AddressesView.AddressesListener, ExpandableDetailView.Listener, CrewTypeSelectView.Listener, GroupDetailInfoView.Listener, CrewGroupDetailInfoView.Listener, CarPanelView.Listener, ContentView.Listener, AddressPanelView.Listener, BaseActionView.Listener, MenuPagerView.PageListener, MenuSelectRequirementsListView.Listener, MenuSelectPreOrderView.Listener, CrewTypesInfoView.Listener, BonusMenuView.Listener, MenuCommentView.Listener, MenuTrackListView.Listener, PhoneToDialView.Listener, BottomMenuPresenter.Listener, BottomMenuView.Listener, CrewTypeInfoView.Listener, CancelView.Listener, BonusView.Listener, MenuBonusView.Listener, BonusPanel.Listener, MenuCallback, MenuPreScreenView.Listener, MenuComboAddressesView.Listener, PaymentOptionsView.Listener, MenuInvoiceView.Listener, AuctionPriceView.ValueListener {

    /**
     * May be null, so every call through it in this class is null-checked first.
     */
    private MainMenuListener listener;
    private RequirementsTransitions requirementsTransitions;
    private MenuAnimationFactory animationFactory;
    private MainContainerTransitions containerTransitions;
    private TransportTransitions transportTransitions;

    private DisplayingType displayingType;
    private DisplayingType previousDisplayingType;

    private final u8.a_2 disposables = new u8.a_2();

    private CrewTypesSettings crewTypesSettings;

    private AnimationRunner animationRunner;
    private MainMenuDragAnimator dragAnimator;
    private MainMenuTransitions menuTransitions;

    private boolean isHidingInProgress = false;

    private ViewGroup allMenuContainer;
    private ViewGroup topContainer;
    private ViewGroup sliderContainer;
    private ViewGroup additionalContainer;
    private ViewGroup crewTypesContainer;
    private InterceptableFrameLayout mainContainer;

    private MenuPagerView optionsPagerView;
    private MenuComboAddressesView comboAddressesView;

    private ExpandableDetailView bottomView;

    private CrewTypeSelectView crewTypesView;

    private BonusView bonusView2;

    private CrewGroupDetailInfoPagerView crewGroupPager;
    private BottomMenuView bottomMenuView;

    private CarPanelView carPanel;
    private ContentView contentView;
    private AddressPanelView addressPanelView;

    private BottomMenuPresenter bottomMenuPresenter;

    private PaymentOptionsView paymentOptionsView;
    private CrewTypesInfoView crewTypesInfoView;

    private AddressesAndOrdersView addressesAndOrdersView;

    private CancelView cancelView;

    private BonusMenuView bonusMenuView;

    private MenuCommentView commentView;

    private MenuTrackListView trackListView;

    private PhoneToDialView phoneView;

    private CrewTypeInfoView crewTypeInfoView;
    private BonusPanel bonusPanel;
    private MenuBonusView bonusView;

    private MenuPreScreenView preScreenView;

    private MenuInvoiceView invoiceView;
    private AuctionPriceView auctionView;

    private AddressesView addressesView;

    private TabLayout tabLayout;
    private View draggableContainerAnchor;

    /**
     * Callbacks from the menu to its host. All calls on it are made from UI handlers and layout
     * callbacks of this view.
     */
    public interface MainMenuListener {
        void onOrderCreateRequested();

        void onPreOrderRequested();

        void onSwitchChanged(boolean enabled);

        void onCommentRequested();

        void animateExpand(View firstView, View secondView, View thirdView, View[] otherViews, int fromHeight, int toHeight, ResizeAnimator.Listener animatorListener);

        void onAddressesEditingStarted();

        void animateCollapse(View firstView, View secondView, View thirdView, View[] otherViews, int toHeight, ResizeAnimator.Listener animatorListener);

        boolean isMapReady();

        void onAddressSearch(AddressType addressType, String query);

        void onLoadingChanged(boolean loading);

        void onPhoneRequested();

        void onTrackListRequested();

        void onBonusRequested();

        void onPaymentRequested();

        void onRequirementsRequested();

        void onCrewTypesRequested();

        void onCancelRequested();

        void onMenuHeightChanged(int height);

        void onPriceChanged(double price);

        void onAuctionRequested();

        void onPhoneDial(String phone);

        void onMyLocationRequested();

        void onOrderConfirmed();

        void onSavedAddressesRequested();

        void onMenuExpanded();

        void onBottomViewAttached(ExpandableDetailView view);

        void onMenuCollapsed();

        void onMenuHidden();

        void onPreScreenShown();

        void onBack();

        void hideBottom();

        void onPromoCodeRequested();

        void onDisplayingTypeChanged(DisplayingType displayingType);

        void onScreenShown(AddressInput screen);

        void onTariffRequested();

        void onSettingsRequested();

        void onClose();

        void onOrdersRequested();

        void onBottomViewDetached(ExpandableDetailView view);
    }

    /**
     * On PRE_SCREEN the bottom view is added and at once removed again, and only while its height
     * is not yet cached, so it never stays in the container there. On other screens it is added
     * only for NOTHING_SELECTED, only if it is absent and only when no animation is running, so a
     * running transition never finds a container changed under it.
     */
    private void showBottomView() {
        if (displayingType == DisplayingType.PRE_SCREEN) {
            if (bottomView.getTag() == null) {
                addToContainer(ru.zenrenix.taxophone.R.id.bottom_view_container, bottomView);
                clearContainer(ru.zenrenix.taxophone.R.id.bottom_view_container);
            }
        } else if (!isInContainer(ru.zenrenix.taxophone.R.id.bottom_view_container, bottomView) && !isAnimating()) {
            if (displayingType == DisplayingType.NOTHING_SELECTED) {
                addToContainer(ru.zenrenix.taxophone.R.id.bottom_view_container, bottomView);
            }
        }

    }

    /**
     * Measures the bottom view once, after its first real layout, and caches the result in its
     * tag. The tag check stops a second listener from being registered once a height is known.
     */
    private void showBottomViewAfterLayout() {
        if (!isInContainer(ru.zenrenix.taxophone.R.id.bottom_view_container, bottomView) && bottomView.getTag() == null) {
            showBottomView();
            ViewTreeObserver viewTreeObserver = bottomView.getViewTreeObserver();
            if (viewTreeObserver.isAlive()) {
                viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // A global layout listener fires on every layout pass, so it removes
                        // itself first and the measure-and-tag below runs only once.
                        MainMenuView.this.bottomView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        int height = AnimatedProperty.measureHeight(MainMenuView.this.bottomView);
                        MainMenuView.this.setViewHeightTag(height, MainMenuView.this.bottomView);
                        // The displaying type is read again here because it may have changed to
                        // PRE_SCREEN between registering and the layout pass. The view was only
                        // added for measuring, so it is removed again.
                        if (MainMenuView.this.displayingType == DisplayingType.PRE_SCREEN) {
                            MainMenuView.this.clearContainer(ru.zenrenix.taxophone.R.id.bottom_view_container);
                        }

                    }
                });
            }
        }

    }

    private void resetBottomViewState(View view) {
        if (bonusView != null) {
            bonusView.hideBonusDetails();
        }

        if (bottomView != null) {
            bottomView.hideDetails();
        }

    }

    /**
     * Only DEPARTURE and ARRIVAL map to a screen. Any other type, null included, leaves the
     * displaying type unchanged.
     */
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

    private void onPaymentViewClick(View view) {
        if (this.paymentOptionsView != null) {
            this.paymentOptionsView.closeOptions();
        }

    }

    private void tagBottomViewHeight() {
        if (bottomView.getTag() == null) {
            int height = AnimatedProperty.measureHeight(bottomView);
            setViewHeightTag(height, bottomView);
        }

    }

    private void tagCrewTypesViewHeight() {
        if (crewTypesView.getTag() == null) {
            int height = AnimatedProperty.measureHeight(crewTypesView);
            setViewHeightTag(height, crewTypesView);
        }

    }

    private void onTrackListClick2(View view) {
        if (auctionView != null) {
            auctionView.isDraggable();
            setDisplayingType(previousDisplayingType);
            updateLayout();
        }
    }

    /**
     * The current type is saved before switching, so a later return to previousDisplayingType
     * restores this screen. With driver info, all addresses are edited. Otherwise coming from
     * PRE_SCREEN picks arrival and any other screen picks departure.
     */
    private void selectSuggestedAddress() {
        previousDisplayingType = displayingType;
        DisplayingType displayingType = isCurrentOrderActive() ? DisplayingType.EDITING_ALL_ADDRESS :
                (previousDisplayingType == DisplayingType.PRE_SCREEN
                        ? DisplayingType.SELECTING_ARRIVAL_FROM_SUGGESTED
                        : DisplayingType.SELECTING_DEPARTURE_FROM_SUGGESTED
                );

        setDisplayingType(displayingType);
    }

    private void onPaymentOptionsClick(View view) {
        if (invoiceView != null) {
            invoiceView.confirmSelection();
            setDisplayingType(DisplayingType.SELECTING_PAYMENT_OPTIONS);
            updateLayout();
        }
    }

    private void onComboAddressesClick(View view) {
        if (comboAddressesView != null) {
            comboAddressesView.clearFocusedAddress();
        }
    }

    /**
     * Fast mode is checked first and wins if both flags are set. If neither is set, the pager
     * keeps its current work mode.
     */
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

    /**
     * The type is set first because the layout and height updates below depend on it. Each
     * container's height is reset before its view is re-added, so a height left over from an
     * animation does not clip the view.
     */
    private void resetToMainScreen() {
        setDisplayingType(DisplayingType.NOTHING_SELECTED);
        if (!isInContainer(ru.zenrenix.taxophone.R.id.bottom_view_container, bottomView)) {
            addToContainer(ru.zenrenix.taxophone.R.id.bottom_view_container, bottomView);
            AnimatedProperty.resetHeight(additionalContainer);
        }

        // With crew types disabled the container is emptied, so a view left from an earlier state
        // does not stay visible.
        if (crewTypesSettings.isCrewTypesEnabled()) {
            if (!isInContainer(ru.zenrenix.taxophone.R.id.crew_types_view_container, crewTypesView)) {
                AnimatedProperty.resetHeight(crewTypesContainer);
                addToContainer(ru.zenrenix.taxophone.R.id.crew_types_view_container, crewTypesView);
            }
        } else {
            clearContainer(ru.zenrenix.taxophone.R.id.crew_types_view_container);
        }

        clearContainer(ru.zenrenix.taxophone.R.id.main_view_container);
        if (!isInContainer(ru.zenrenix.taxophone.R.id.main_view_container, addressesView)) {
            addToContainer(ru.zenrenix.taxophone.R.id.main_view_container, addressesView);
        }

        preScreenView.setAlpha(1.0F);
        if (AppSettings.getInstance().isFastMode() && AppSettings.getInstance().isButtonsPanelEnabled()) {
            bottomView.setButtonsVisible(false);
        }

        updateLayout();
        if (listener != null) {
            listener.hideBottom();
        }

        // Heights are reset only after the host has hidden its bottom part, and the switch is
        // re-enabled last, once the menu is in its final state.
        resetMeasuredHeights();
        if (listener != null) {
            listener.onSwitchChanged(true);
        }

    }

    /**
     * Defaults are applied only when nothing is selected for the crew type. A null selection
     * counts as empty, and an existing selection is never overwritten. Null or empty defaults
     * change nothing.
     */
    private void applyRequirementsForCrewType() {
        CrewType crewType = CrewManager.getInstance().getSelectedCrewType();
        List<Requirement> selected = RequirementsManager.getInstance().getSelectedRequirements(crewType, false, false);
        List<Requirement> defaultRequirements = RequirementsManager.getInstance().getDefaultRequirements(crewType);
        if ((selected == null || selected.isEmpty()) && defaultRequirements != null && !defaultRequirements.isEmpty()) {
            RequirementsManager.getInstance().setRequirements(crewType, defaultRequirements);
        }

    }

    /**
     * Only the first child of the main container gets the event. An empty container or a null
     * event is ignored.
     */
    private void dispatchTouchToMainView(MotionEvent event) {
        if (event != null && mainContainer.getChildCount() > 0) {
            View mainView = mainContainer.getChildAt(0);
            if (mainView != null) {
                mainView.dispatchTouchEvent(event);
            }
        }

    }

    private void onInvoiceClick(View view) {
        if (this.optionsPagerView != null) {
            this.optionsPagerView.onBackPressed();
        }
    }

    private void onCommentViewClick(View view) {
        if (this.commentView != null) {
            this.commentView.saveComment();
        }
    }

    private void onCommentsClick(View view) {
        if (carPanel != null) {
            carPanel.closePanel();
        }
    }

    private void onRequirementsClick(View view) {
        if (this.contentView != null) {
            this.contentView.closeContent();
        }
    }

    // Caches the measured height of the view in its tag.
    private void setViewHeightTag(int height, View view) {
        // A null view is skipped. After this call the tag is non-null, so the tag...Height methods
        // will not measure it again.
        if (view != null) {
            view.setTag(height);
        }

    }

    private void onBonusClick(View view) {
        if (this.addressPanelView != null) {
            this.addressPanelView.closeAddressPanel();
        }
    }

    private void onCrewGroupClick2(View view) {
        if (bottomMenuPresenter != null) {
            bottomMenuPresenter.applyParams();
        }
    }

    private void onCrewsClick() {
        resetToMainScreen();
        if (listener != null) {
            listener.onAddressInputChanged(AddressInput.MAIN_SCREEN_CREWS);
            listener.onClose();
        }
    }

    private void onIndicatorClick(View view) {
        if (addressesAndOrdersView != null) {
            addressesAndOrdersView.closePager();
        }

    }

    private void showCrewTypesViewAfterLayout() {
        if (crewTypesSettings.isCrewTypesEnabled() && !isInContainer(ru.zenrenix.taxophone.R.id.crew_types_view_container, crewTypesView) && crewTypesView.getTag() == null) {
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
                            MainMenuView.this.clearContainer(ru.zenrenix.taxophone.R.id.crew_types_view_container);
                        }
                    }
                });
            }
        }
    }

    private void resetDisplayingType() {
        DisplayingType displayingType = DisplayingType.NOTHING_SELECTED;
        setDisplayingType(displayingType);
        setTabsAndButtonDisplayingType(displayingType);
    }

    private void dispatchTouchToDraggableContainer(MotionEvent event) {
        if (event != null) {
            sliderContainer.dispatchTouchEvent(event);
        }
    }

    /**
     * The factory picks expanded or collapsed touch rules from whether driver info is available.
     * The same current views, event and crew selection are then attached in both cases.
     */
    private TouchData createTouchData(MotionEvent event) {
        TouchData touchData;
        if (isCurrentOrderActive()) {
            touchData = TouchDataFactory.forExpandedMenu(displayingType);
        } else {
            touchData = TouchDataFactory.forCollapsedMenu(displayingType);
        }
        touchData.preScreenView = preScreenView;
        touchData.crewTypesView = crewTypesView;
        touchData.bottomView = bottomView;
        touchData.motionEvent = event;
        touchData.selection = CrewManager.getInstance().getSelection();
        return touchData;
    }

    /**
     * Distance the draggable container can travel, in px. Measured heights are 0 before the first
     * layout, so call it only after layout. Example: menu 1000, header 56, corner 16 gives 928.
     * With the bottom container (200, of which 40 is the fast-mode buttons panel, so 160 counts)
     * it is 768, and fast mode takes another screen corner radius, e.g. 24, for 744.
     */
    private int calculateDraggableOffset(boolean withBottomContainer) {
        AppSettings settings = AppSettings.getInstance();
        int headerHeight = (int) getResources().getDimension(ru.zenrenix.taxophone.R.dimen.header_view_height_small);
        int cornerRadius = (int) getResources().getDimension(ru.zenrenix.taxophone.R.dimen.main_screen_default_corner_radius);
        int menuHeight = allMenuContainer.getMeasuredHeight();
        int bottomHeight = additionalContainer.getMeasuredHeight();
        // In fast mode with the buttons panel on, that panel stays on screen, so its height is not
        // part of the travel distance.
        if (settings.isFastMode() && settings.isButtonsPanelEnabled()) {
            bottomHeight -= bottomView.getButtonsViewHeight();
        }
        int offset = menuHeight - headerHeight - cornerRadius;
        if (withBottomContainer) {
            offset -= bottomHeight;
            if (settings.isFastMode()) {
                offset -= (int) getResources().getDimension(ru.zenrenix.taxophone.R.dimen.screen_default_corner_radius);
            }
        }
        return offset;
    }

    private void showDraggableContainer() {
        // 0 is View.VISIBLE and 8 is View.GONE. The checks avoid setting a value the view already
        // has.
        if (sliderContainer.getVisibility() != 0) {
            sliderContainer.setVisibility(0);
        }
    }

    private void hideDraggableContainer() {
        if (sliderContainer.getVisibility() == 0) {
            sliderContainer.setVisibility(8);
        }
    }

    /**
     * The anchor changes only while the draggable container is visible. When the container is
     * GONE, both anchor methods do nothing.
     */
    private void showDraggableAnchor() {
        if (sliderContainer.getVisibility() == 0) {
            draggableContainerAnchor.setVisibility(0);
        }
    }

    private BaseFormView getCrewGroupDetailView() {
        if (crewTypesSettings.useSimpleCrewGroupView()) {
            return bottomMenuView;
        }
        return crewGroupPager;
    }

    private int getMainContainerHeight() {
        // Converts dp to px, e.g. at density 2.0 this gives 240 or 120 px.
        return DimensionUtils.dpToPx(AppSettings.getInstance().isLargeMainContainer() ? 120 : 60);
    }

    /**
     * Screen height minus status bar minus the small header, e.g. 2000 - 60 - 112 = 1828 px.
     */
    private int getMenuExpandedHeight() {
        int statusBarHeight = DimensionUtils.getStatusBarHeight();
        int headerHeight = (int) TaxophoneApplication.instance().getResources()
                .getDimension(ru.zenrenix.taxophone.R.dimen.header_view_height_small);
        return DimensionUtils.getScreenHeight() - statusBarHeight - headerHeight;
    }

    /**
     * The payment page is chosen only in full mode, when not returning from INVOICE_AMOUNT, with
     * no paid requirements and with both prepayment and bonus payment off. Every other case opens
     * the invoice page.
     */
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

    private Bundle getRequirementsEventBundle() {
        CrewType crewType = CrewManager.getInstance().getSelectedCrewType();
        List<Requirement> selected = RequirementsManager.getInstance().getSelectedRequirements(crewType, true, true);
        Bundle bundle = new Bundle();
        // Null and empty selections both report "false". The value is a string, not a boolean.
        bundle.putString("requirements_selected", selected != null && !selected.isEmpty() ? "true" : "false");
        return bundle;
    }

    /**
     * Measures the views on each call instead of reading the cached tags, so it reflects their
     * current content. Crew types count only while shown, e.g. 120 + 180 + 200 = 500 px.
     */
    private int getTargetMainScreenHeight() {
        int mainContainerHeight = getMainContainerHeight();
        return (crewTypesSettings.isCrewTypesShown() ? mainContainerHeight + AnimatedProperty.measureHeight(crewTypesView)
                : mainContainerHeight) + AnimatedProperty.measureHeight(bottomView);
    }

    /**
     * Selecting INVOICE_AMOUNT also moves the pager to the invoice page before it is returned.
     */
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
        if (sliderContainer.getVisibility() == 0) {
            draggableContainerAnchor.setVisibility(8);
        }
    }

    /**
     * Nothing is shown if the context is not a BaseActivity, because the dialog needs one.
     */
    private void showUnableToCancelDialog(int messageResId) {
        if (getContext() instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) getContext();
            new MessageDialog.Builder(activity).setTitle(ru.zenrenix.taxophone.R.string.dialog_about_unable_to_cancel_order_title)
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
                .inflate(ru.zenrenix.taxophone.R.layout.layout_main_activity_menu_view, this, true);
        preScreenView = new MenuPreScreenView(context);
        preScreenView.setup();
        preScreenView.setListener(this);
        updatePreScreenDisplayType();
        sliderContainer = (ViewGroup) findViewById(ru.zenrenix.taxophone.R.id.draggable_container);
        tabLayout = (TabLayout) findViewById(ru.zenrenix.taxophone.R.id.indicator);
        draggableContainerAnchor = findViewById(ru.zenrenix.taxophone.R.id.draggable_container_anchor);
        allMenuContainer = (ViewGroup) findViewById(ru.zenrenix.taxophone.R.id.all_menu_container);
        mainContainer = (InterceptableFrameLayout) findViewById(ru.zenrenix.taxophone.R.id.main_view_container);
        // Lets the main container intercept touches instead of leaving them all to its children.
        mainContainer.setInterceptable(true);
        additionalContainer = (ViewGroup) findViewById(ru.zenrenix.taxophone.R.id.bottom_view_container);
        topContainer = (ViewGroup) findViewById(ru.zenrenix.taxophone.R.id.top_view_container);
        // The top container starts GONE.
        topContainer.setVisibility(8);
        comboAddressesView = new MenuComboAddressesView(context);
        comboAddressesView.setWorkMode(MenuComboAddressesView.WorkMode.USUAL);
        comboAddressesView.setListener(this);
        comboAddressesView.setExpanded(false);
        comboAddressesView.setDisplayType(MenuComboAddressesView.DisplayType.ARRIVAL);
        paymentOptionsView = new PaymentOptionsView(context);
        paymentOptionsView.setListener(this);
        addressesView = new AddressesView(context);
        addressesView.setListener(this);
        crewTypesContainer = (ViewGroup) findViewById(ru.zenrenix.taxophone.R.id.crew_types_view_container);
        crewTypesView = new CrewTypeSelectView(context);
        crewTypesView.setListener(this);
        crewTypesView.updateLayout();
        crewGroupPager = new CrewGroupDetailInfoPagerView(context);
        crewGroupPager.setListener(this);
        crewGroupPager.setIndicator(tabLayout);
        crewGroupPager.updateLayout();
        bottomMenuView = new BottomMenuView(context);
        bottomMenuView.setListener(this);
        crewTypeInfoView = new CrewTypeInfoView(context);
        crewTypeInfoView.setListener(this);
        createRequirementsMenu();
        createCrewTypesView();
        bottomView = new ExpandableDetailView(context);
        bottomView.setListener(this);
        bonusView2 = new BonusView(context);
        bonusView2.setListener(this);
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
        createDragAnimator();
        createTouchDirectionView();
        setupSubscriptions();
        measureViews();
        setupMainTouch();
        setupSliderTouch();
        setupAnimations();
        createTransitions();
    }

    /**
     * Both side containers get their heights reset and are emptied, and the drag position moves to
     * TOP_POSITION, so the address editor has the full menu height.
     */
    private void startEditingAllAddresses() {
        setDisplayingType(DisplayingType.EDITING_ALL_ADDRESS);
        setNeedToUseAnimation(false);
        AnimatedProperty.resetHeight(additionalContainer);
        AnimatedProperty.resetHeight(crewTypesContainer);
        if (isInContainer(ru.zenrenix.taxophone.R.id.crew_types_view_container, crewTypesView)) {
            clearContainer(ru.zenrenix.taxophone.R.id.crew_types_view_container);
        }
        if (isInContainer(ru.zenrenix.taxophone.R.id.bottom_view_container, bottomView)) {
            clearContainer(ru.zenrenix.taxophone.R.id.bottom_view_container);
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

    /**
     * setFocusable is applied only while the view is attached to a window. The hiding flag is
     * cleared last, after the host has been notified.
     */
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
        RxSubscriptions subscriptions = new RxSubscriptions(disposables);
        subscriptions.subscribeOrders(optionsPagerView);
        subscriptions.subscribeOffers(optionsPagerView);
        subscriptions.subscribeAuction(optionsPagerView);
        subscriptions.subscribeClose(optionsPagerView, bottomView, crewTypesView, crewTypesInfoView);
    }

    private void createTransitions() {
        animationFactory = new MenuAnimationFactory();
        requirementsTransitions = new RequirementsTransitions();
        containerTransitions = new MainContainerTransitions();
    }

    private void updateCrewTypesLayout() {
        crewTypesView.updateLayout();
    }

    private void animateOrderButtons() {
        ButtonAnimations.animateOrderButtons(bottomView.getOrderActionButton(), bottomView.getAuctionControlButton(),
                bottomView.getGuideline(), () -> hideFooter());
    }
}
