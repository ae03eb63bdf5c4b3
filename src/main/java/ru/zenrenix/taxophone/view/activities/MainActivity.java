package ru.zenrenix.taxophone.view.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import crewtypes.CrewManager;

import dimension.DimensionUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import logging.ErrorLogger;

import menu.AddressInput;
import menu.DisplayingType;
import menu.MenuMessage;
import menu.MenuScreen;

import ru.zenrenix.taxophone.R;
import ru.zenrenix.taxophone.provider.order_provider.OrderProvider;
import ru.zenrenix.taxophone.utils.animation_utils.AnimatedProperty;
import ru.zenrenix.taxophone.utils.animation_utils.PropertyAnimator;
import ru.zenrenix.taxophone.view.activities.base.BaseActivity;
import ru.zenrenix.taxophone.view.view.main_menu.ExpandableDetailView;
import ru.zenrenix.taxophone.view.view.main_menu.MainMenuView;

import session.AppSession;

import settings.AppSettings;

/**
 * The main screen: holds the main menu and does for it what the menu asks of its host. Calls the
 * screen has no part in are left empty.
 */
public class MainActivity extends BaseActivity implements MainMenuView.MainMenuListener {

    private static final int ANIMATION_DURATION = 150;

    private MainMenuView menuView;
    /** The menu's bottom view while it is attached to the screen; back collapses its details. */
    private ExpandableDetailView bottomView;

    public static void start(Context context) {
        context.startActivity(new Intent(context, MainActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The menu inflates layout_main_activity_menu_view into itself.
        menuView = new MainMenuView(this);
        menuView.setListener(this);
        setContentView(menuView);
        menuView.setScreenHeight(DimensionUtils.getScreenHeight());
        // The first layout publishes the menu height to onMenuHeightChanged.
        menuView.setNeedToMeasureView(true);
        if (AppSession.getInstance().getProfile() != null) {
            // Lays the menu out at once in its start state: the pre-screen when enabled, else nothing selected.
            menuView.resetMainScreen();
        } else {
            // A signed-out menu is left to its first (animated) layout of the start state.
            menuView.setDisplayingType(AppSettings.getInstance().isPreScreenEnabled() ? DisplayingType.PRE_SCREEN
                    : DisplayingType.NOTHING_SELECTED);
            menuView.updateLayout();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        menuView.refreshSubViews();
    }

    @Override
    protected void onPause() {
        menuView.pauseOptionsPager();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        menuView.releaseResources();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (bottomView != null && bottomView.isShown() && bottomView.getGlobalVisibleRect(new Rect())
                && bottomView.isDetailExpanded()) {
            bottomView.collapse();
        } else if (!menuView.handleBackPress()) {
            // A back no part of the menu takes leads to the start state as the menu's own views do (animated,
            // so it is laid out whole; a collapsed menu slides back in with it); on the start state it leaves the screen.
            DisplayingType type = menuView.getDisplayingType();
            if (menuView.isCollapsed()) {
                menuView.expandCollapsedMenu();
            } else if (type != DisplayingType.NOTHING_SELECTED && type != DisplayingType.BUS_SELECTED) {
                menuView.onDisplayStateChanged(MenuScreen.NOTHING_SELECTED);
            } else if (CrewManager.getInstance().getSelectedCrewType() != null || type == DisplayingType.BUS_SELECTED) {
                // A chosen crew type hides the strip; back drops it (or leaves the bus mode) as the strip's Clear does.
                menuView.clearCrewType();
            } else {
                super.onBackPressed();
            }
        }
    }

    private void animateHeight(View view, int from, int to, PropertyAnimator.AnimationEndListener listener) {
        PropertyAnimator animator = new PropertyAnimator(view, AnimatedProperty.Property.HEIGHT, from, to, ANIMATION_DURATION);
        animator.setEndListener(listener);
        animator.start();
    }

    /** The view's container follows the view's height, as the menu's own resizes of the panel resize it too. */
    private static void followHeight(View view) {
        if (view.getParent() instanceof View) {
            AnimatedProperty.resetHeight((View) view.getParent());
        }
    }

    private static void setVisibility(View[] views, int visibility) {
        for (View view : views) {
            view.setVisibility(visibility);
        }
    }

    @Override
    public void onCollapseRequested() {
    }

    @Override
    public void onExpandRequested() {
    }

    @Override
    public void onExpandedChanged(boolean isExpanded) {
    }

    @Override
    public void onOrderCleared() {
    }

    /**
     * Both views grow from viewHeight to offset while startFrom fades in and the secondary views
     * show; the listener runs when the height is reached.
     */
    @Override
    public void animateExpand(View startFrom, View viewToExpand, View viewStub, View[] secondaryViews, int viewHeight,
            int offset, PropertyAnimator.AnimationEndListener listener) {
        startFrom.setAlpha(0f);
        startFrom.setVisibility(View.VISIBLE);
        setVisibility(secondaryViews, View.VISIBLE);
        new PropertyAnimator(startFrom, AnimatedProperty.Property.ALPHA, 0f, 1f, ANIMATION_DURATION).start();
        followHeight(viewStub);
        animateHeight(viewStub, viewHeight, offset, null);
        animateHeight(viewToExpand, viewHeight, offset, listener);
    }

    @Override
    public void onClose() {
    }

    /**
     * Both views shrink to offset; then startFrom goes, the secondary views hide and the listener
     * runs.
     */
    @Override
    public void animateCollapse(View startFrom, View viewToHide, View viewHidden, View[] secondaryViews, int offset,
            PropertyAnimator.AnimationEndListener listener) {
        animateHeight(viewHidden, viewHidden.getHeight(), offset, null);
        animateHeight(viewToHide, viewToHide.getHeight(), offset, () -> {
            startFrom.setVisibility(View.GONE);
            setVisibility(secondaryViews, View.INVISIBLE);
            listener.onAnimationEnd();
        });
    }

    /** The screen passes every back press to the menu first. */
    @Override
    public boolean canHandleBack() {
        return true;
    }

    @Override
    public void onMessageReceived(MenuMessage message, String text) {
    }

    @Override
    public void onSwitchChanged(boolean isChecked) {
    }

    @Override
    public void hideProgress() {
    }

    @Override
    public void hideOrderPanel() {
    }

    @Override
    public void dismissDialog() {
    }

    @Override
    public void hideBottomSheet() {
    }

    @Override
    public void hideTopDivider() {
    }

    @Override
    public void disableButtons() {
    }

    @Override
    public void clearFilters() {
    }

    @Override
    public void onMenuHeightChanged(int height) {
    }

    @Override
    public void onFooterValueChanged(double value) {
    }

    @Override
    public void onMenuDragStarted() {
    }

    @Override
    public void onCommentChanged(String comment) {
    }

    @Override
    public void onOrderTypeChanged() {
    }

    @Override
    public void onPauseRequested() {
    }

    @Override
    public void hideSpinner() {
    }

    @Override
    public void onAddressesShown() {
    }

    @Override
    public void attachBottomView(ExpandableDetailView bottomView) {
        this.bottomView = bottomView;
    }

    @Override
    public void onAddressesHidden() {
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onAuctionRequested() {
    }

    @Override
    public void onDismiss() {
    }

    @Override
    public void onAddressesEditStarted() {
    }

    @Override
    public void onArrivalSuggestedSelected() {
    }

    @Override
    public void onDisplayingTypeChanged(DisplayingType displayingType) {
    }

    @Override
    public void onAddressInputChanged(AddressInput addressInput) {
    }

    @Override
    public void onArrivalSuggestionsShown() {
    }

    @Override
    public void hideBottom() {
    }

    @Override
    public void clearOrder() {
        AppSettings.getInstance().resetOrder();
    }

    @Override
    public void onBack() {
        onBackPressed();
    }

    @Override
    public void detachBottomView(ExpandableDetailView bottomView) {
        if (this.bottomView == bottomView) {
            this.bottomView = null;
        }
    }

    @Override
    public void clearSelection() {
    }

    @Override
    public void resetSelection() {
    }

    @Override
    public void dismiss() {
    }

    @Override
    public void onOrderCancel() {
    }

    @Override
    public void onCollapsed() {
    }

    @Override
    public void onPreOrderRequested() {
    }

    @Override
    public void onCommentRequested() {
    }

    @Override
    public void onPhoneRequested() {
    }

    @Override
    public void onBonusRequested() {
    }

    @Override
    public void onPaymentRequested() {
    }

    @Override
    public void onCrewTypesRequested() {
    }

    @Override
    public void onPromoCodeRequested() {
    }

    @Override
    public void onPromoCodeApplied(String promoCode) {
    }

    /** Sends the order the menu keeps to the server; its answer is the menu's new order, a failure is logged. */
    @Override
    public void onOrderCreateRequested() {
        OrderProvider.getInstance().createOrder().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(menuView::onOrderAccepted, ErrorLogger.getInstance()::log);
    }

    @Override
    public void onTrackListRequested() {
    }

    @Override
    public void onRequirementsRequested() {
    }

    @Override
    public void onMyLocationRequested() {
    }

    @Override
    public void onOrderConfirmed() {
    }

    @Override
    public void onSavedAddressesRequested() {
    }

    @Override
    public void onMenuHidden() {
    }

    @Override
    public void onPreScreenShown() {
    }

    /** Fades the menu's pre-screen in or out. */
    @Override
    public void animatePreScreen(boolean show) {
        View preScreen = findViewById(R.id.mv_pre_screen);
        if (preScreen != null) {
            preScreen.animate().alpha(show ? 1f : 0f).setDuration(ANIMATION_DURATION).start();
        }
    }

    @Override
    public void onTariffRequested() {
    }

    @Override
    public void onSettingsRequested() {
    }

    @Override
    public void onOrdersRequested() {
    }

    @Override
    public void showDepartureDialog() {
    }

    @Override
    public void showDestinationDialog() {
    }

    @Override
    public void showNotCreatedOrderDialog() {
    }

    @Override
    public void showTopDivider() {
    }

    @Override
    public void unblockMenu() {
    }

    @Override
    public void onClearAddressSearch() {
    }

    @Override
    public void trackFareInfoShown() {
    }

    @Override
    public void clearForm() {
    }

    @Override
    public void onQuitSelectingArrival() {
    }

    @Override
    public void onQuitSelectingDeparture() {
    }

    @Override
    public void showBottomSheet() {
    }

    @Override
    public void hideSearch() {
    }

    @Override
    public void onCrewTypeChanged() {
    }

    @Override
    public void onRouteChanged() {
    }

    @Override
    public void onBusSelected() {
    }

    @Override
    public void onStartAddressClick() {
    }

    @Override
    public void onStopAddressClick() {
    }

    @Override
    public void onMenuCleared() {
    }

    @Override
    public void onDepartureSelecting() {
    }

    @Override
    public void onEntranceClick() {
    }

    @Override
    public void onClearEntranceClick() {
    }

    @Override
    public void onDragFinished() {
    }

    @Override
    public void hideScrollArrow() {
    }

    @Override
    public void showScrollArrow() {
    }

    @Override
    public void onScreenChanged() {
    }

    /** More on an info screen: the screen's info shows as the menu's top container click shows it for that screen. */
    @Override
    public void showExtraInfo() {
        menuView.findViewById(R.id.top_view_container).callOnClick();
    }
}
