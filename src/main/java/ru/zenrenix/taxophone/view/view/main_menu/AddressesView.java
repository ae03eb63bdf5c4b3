/*
 * Shows a departure row above a list of arrival stops, and sizes the block to a 60dp compact or
 * 120dp expanded height from the addresses-expanded flag in AppSettings. Taps on the rows and
 * events from ArrivalAddressViews go to a single AddressesListener. When needAnimation is set,
 * that listener also runs the expand and collapse animations; otherwise the heights are written at
 * once. The arrival list gets this view as its listener when the block expands and loses it when
 * the block collapses. setDisplayingType has to run before setLoading, which reads the stored
 * selection state.
 */
package ru.zenrenix.taxophone.view.view.main_menu;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import crewtypes.CrewManager;

import arrivals.ArrivalsState;

import addresses.AddressDisplayType;
import addresses.AddressType;
import addresses.SelectionState;

import dimension.DimensionUtils;

import java.util.Collections;

import ru.zenrenix.taxophone.R;
import ru.zenrenix.taxophone.provider.crew_types_provider.models.CrewType;
import ru.zenrenix.taxophone.provider.saved_addresses_provider.SavedAddressesProvider;
import ru.zenrenix.taxophone.utils.animation_utils.PropertyAnimator;
import ru.zenrenix.taxophone.view.view.base.BaseFormView;

import settings.AppSettings;

public class AddressesView
        extends BaseFormView
        implements ArrivalAddressViews.Listener {

    private LinearLayout addressesContainer;
    private AddressView departureView;
    private ArrivalAddressViews arrivalViews;
    private AddressesListener listener;
    /**
     * Null until setDisplayingType is first called; setLoading calls equals on it.
     */
    private SelectionState displayingType;
    /**
     * When true, refreshView leaves the heights alone and updateLayout animates through the
     * listener instead of resizing at once.
     */
    private boolean needAnimation = false;

    public AddressesView(Context context) {
        super(context);
        initViews();
    }

    /**
     * Redraws the departure row; runs on each switch between departure and arrival selection and
     * on each arrival event.
     */
    private void updateDepartureView(boolean large) {
        departureView.refreshView();
    }

    /**
     * Cuts the block to one row with no animation: the arrival list is hidden and stops sending
     * events, and the container, this view and its parent are each set to 60dp. Unlike
     * setExpandedHeight, this resizes the parent whatever isExpandable returns.
     */
    private void setCompactHeight() {
        final View arrivalViews = this.arrivalViews;
        if (arrivalViews != null) {
            arrivalViews.setVisibility(View.GONE);
            this.arrivalViews.setListener(null);
        }
        // The 60dp compact and 120dp expanded heights keep the same one-to-two ratio that
        // refreshView applies to the measured departure row.
        final int compactHeight = DimensionUtils.dpToPx(60);
        final LinearLayout addressesContainer = this.addressesContainer;
        if (addressesContainer != null) {
            final ViewGroup.LayoutParams addressesParams = addressesContainer.getLayoutParams();
            addressesParams.height = compactHeight;
            this.addressesContainer.setLayoutParams(addressesParams);
        }
        final ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.height = compactHeight;
            setLayoutParams(params);
            requestLayout();
        }
        // The parent wrapper is shrunk to the same 60dp; a parent that is not a ViewGroup, or that
        // has no layout params, is left as it is.
        final ViewParent parentView = getParent();
        if ((parentView instanceof ViewGroup)) {
            final ViewGroup parentViewGroup = (ViewGroup) parentView;
            final ViewGroup.LayoutParams parentLayoutParams = parentViewGroup.getLayoutParams();
            if (parentLayoutParams != null) {
                parentLayoutParams.height = compactHeight;
                parentViewGroup.setLayoutParams(parentLayoutParams);
                parentViewGroup.requestLayout();
            }
        }
    }

    /**
     * The row and container lookups must come before updateLayoutForState, because the height
     * setters use arrivalViews and addressesContainer.
     */
    private void initViews() {
        final View view = LayoutInflater.from(getContext())
                .inflate(R.layout.layout_main_activity_menu_select_addresses_view, this, true);
        addressesContainer = view.findViewById(R.id.addresses);
        this.departureView = view.findViewById(R.id.departure_address_view);
        this.departureView.setDisplayingType(AddressDisplayType.DEPARTURE);
        arrivalViews = view.findViewById(R.id.arrival_address_views);
        updateDepartureView(true);
        setupClickListeners();
        updateLayoutForState();
    }

    private void setupClickListeners() {
        this.departureView.setOnAddressClickListener(this::onDepartureClick);
        this.departureView.setOnEntranceClickListener(this::onEntranceClick);
    }

    /**
     * Clears any arrival selection before the listener starts departure editing, so only one row
     * is selected at a time. The analytics event is logged even when no listener is set.
     */
    private void onDepartureClick(View view) {
        updateDepartureView(true);
        arrivalViews.resetSelection();
        if (listener != null) {
            listener.onDepartureEdit();
        }
        presentation.Presenter.getInstance().logEvent("on_departure_edit", new Bundle());
    }

    private void onEntranceClick(View view) {
        if (listener != null) {
            listener.onEntranceEdit();
        }
    }

    /**
     * Passed to animateExpand as the end callback, so the arrival list starts reporting only once
     * the expand animation has finished.
     */
    private void registerArrivalListener() {
        arrivalViews.setListener(this);
    }

    /**
     * Passed to animateCollapse as the end callback, so reporting stops when the collapse has
     * finished.
     */
    private void unregisterArrivalListener() {
        arrivalViews.setListener(null);
    }

    /**
     * The arrival row belongs on screen only when arrival support is on and the selected crew type
     * is not a simple service. Beyond that, any one of three reasons is enough: the type shows
     * arrival by default, it supports pre-orders while separate pages mode is on, or an arrival is
     * required and some are already entered. With no selected crew type, only the last reason can
     * apply.
     */
    private boolean shouldExpandAddresses() {
        final ArrivalsState arrivalsState = ArrivalsState.getInstance();
        final CrewManager crewManager = CrewManager.getInstance();
        final CrewType crewType = crewManager.getSelectedCrewType();
        final boolean showArrivalByDefault = crewType != null && crewType.isShowArrivalByDefault() ;
        final boolean preOrderSupported = crewType != null && crewType.isPreOrderSupported() && AppSettings.getInstance().isSeparatePagesMode() ;
        final boolean simpleService = crewType != null && crewType.isSimpleService();

        return AppSettings.getInstance().isArrivalSupported() &&
                !simpleService &&
                (
                        showArrivalByDefault ||
                                preOrderSupported ||
                                (arrivalsState.isArrivalRequired() && arrivalsState.hasArrivalAddresses())
                );

    }

    /**
     * Grows the block to two rows at once: the arrival list is shown and reports to this view, and
     * the container and this view become 120dp.
     */
    private void setExpandedHeight() {
        if (arrivalViews != null) {
            this.arrivalViews.setListener(this);
            this.arrivalViews.setVisibility(View.VISIBLE);
        }
        final int expandedHeight = DimensionUtils.dpToPx(120);
        final LinearLayout addressesContainer = this.addressesContainer;
        if (addressesContainer != null) {
            final ViewGroup.LayoutParams addressesParams = addressesContainer.getLayoutParams();
            addressesParams.height = expandedHeight;
            this.addressesContainer.setLayoutParams(addressesParams);
        }
        final ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.height = expandedHeight;
            setLayoutParams(params);
            requestLayout();
        }
        final AddressesListener addressesListener = this.listener;
        // The parent is resized only when a listener exists and its isExpandable returns true.
        if (addressesListener != null && addressesListener.isExpandable()) {
            final ViewParent parentView = getParent();
            if ((parentView instanceof ViewGroup)) {
                final ViewGroup parentViewGroup = (ViewGroup) parentView;
                final ViewGroup.LayoutParams parentLayoutParams = parentViewGroup.getLayoutParams();
                if (parentLayoutParams != null) {
                    parentLayoutParams.height = expandedHeight;
                    parentViewGroup.setLayoutParams(parentLayoutParams);
                    parentViewGroup.requestLayout();
                }
            }
        }
    }

    /**
     * Applies the stored flag with no animation; this method only reads the flag.
     */
    public void updateLayoutForState() {
        if (AppSettings.getInstance().isAddressesExpanded()) {
            setExpandedHeight();
        } else {
            setCompactHeight();
        }
    }

    /**
     * The indicator goes on the departure row while departure is being selected, and on the
     * arrival list in every other state.
     */
    public void setLoading(boolean loading) {
        if (displayingType.equals(SelectionState.SELECTING_DEPARTURE_ADDRESS)) {
            departureView.setLoadingIndicator(loading);
        } else {
            arrivalViews.setLoadingIndicator(loading);
        }
    }

    @Override
    public void onArrivalFocused() {
        updateDepartureView(false);
        if (listener != null) {
            listener.onArrivalFocus();
        }
    }

    public void refreshDepartureView() {
        if (departureView != null) {
            departureView.refreshView();
        }
    }

    /**
     * The event is forwarded under the name onDepartureCleared.
     */
    @Override
    public void onArrivalsCleared() {
        if (listener != null) {
            listener.onDepartureCleared();
        }
    }

    /**
     * Animated counterpart of updateLayoutForState, judged by the measured height. If expanded is
     * wanted and the view is under 120dp, the listener animates from 60 to 120dp and attaches the
     * arrival listener at the end. A view already at its target height, or one with no listener,
     * is left alone.
     */
    public void adjustHeight() {
        if (AppSettings.getInstance().isAddressesExpanded()) {
            if (getMeasuredHeight() < DimensionUtils.dpToPx(120)) {
                final AddressesListener addressesListener = this.listener;
                if (addressesListener != null) {
                    addressesListener.animateExpand(
                            this.arrivalViews,
                            this.addressesContainer,
                            this,
                            this.departureView.getDividers(),
                            DimensionUtils.dpToPx(60),
                            DimensionUtils.dpToPx(120),
                            this::registerArrivalListener
                    );
                }
            }
        } else if (getMeasuredHeight() > DimensionUtils.dpToPx(60)) {
            AddressesListener addressesListener = this.listener;
            if (addressesListener != null) {
                // The collapse is animated only while the crew type would still show arrivals;
                // otherwise the block drops to 60dp at once.
                if (shouldExpandAddresses()) {
                    addressesListener.animateCollapse(
                            this.arrivalViews,
                            this.addressesContainer,
                            this,
                            this.departureView.getDividers(),
                            DimensionUtils.dpToPx(60),
                            this::unregisterArrivalListener
                    );
                } else {
                    setCompactHeight();
                }
            }
        }
    }

    @Override
    public void onArrivalsChanged() {
        if (listener != null) {
            listener.onArrivalsChanged();
        }
    }

    @Override
    public void onArrivalsSelecting() {
        updateDepartureView(false);
        if (listener != null) {
            listener.onArrivalsSelecting();
        }
    }

    /**
     * Chooses which address the saved-addresses list fills. Arrival mode refreshes the arrival
     * list, and departure mode drops the arrival selection. Any other state is stored but returns
     * early, so the departure loading indicator is cleared only for the two handled states.
     */
    public void setDisplayingType(SelectionState displayingType) {
        this.displayingType = displayingType;
        switch (displayingType) {
            case SELECTING_ARRIVAL_ADDRESS:
                SavedAddressesProvider.getInstance().setSelectingType(AddressType.ARRIVAL);
                updateDepartureView(false);
                arrivalViews.refreshView();
                break;
            case SELECTING_DEPARTURE_ADDRESS:
                SavedAddressesProvider.getInstance().setSelectingType(AddressType.DEPARTURE);
                updateDepartureView(true);
                arrivalViews.resetSelection();
                break;
            default:
                return;
        }
        departureView.setLoadingIndicator(false);
    }

    public void setListener(AddressesListener listener) {
        this.listener = listener;
    }

    public void setNeedAnimation(boolean needAnimation) {
        this.needAnimation = needAnimation;
    }

    /**
     * Sets the height directly unless animation is on. Then, if onCloseRequested allows it,
     * redraws both rows and sizes the container from the measured departure row: one row's height
     * when compact and twice that when expanded, so a 56 px row gives 112 px.
     */
    @Override
    public void refreshView() {
        if (!needAnimation) {
            if (AppSettings.getInstance().isAddressesExpanded()) {
                setExpandedHeight();
            } else {
                setCompactHeight();
            }
        }
        // A false result stops here, after the height step but before any row is redrawn.
        if (!onCloseRequested()) {
            return;
        }
        final ArrivalAddressViews arrivalViews = this.arrivalViews;
        if (arrivalViews != null) {
            arrivalViews.refreshView();
        }
        final AddressView departureView = this.departureView;
        if (departureView != null) {
            departureView.refreshView();
        }
        if (departureView != null && this.arrivalViews != null) {
            final int departureHeight = departureView.getMeasuredHeight();
            // A row not yet measured has height 0, and the container keeps the height set above.
            if (departureHeight != 0) {
                final LinearLayout addressesContainer = this.addressesContainer;
                if (addressesContainer != null) {
                    final ViewGroup.LayoutParams addressesParams = addressesContainer.getLayoutParams();
                    final boolean isExpanded = AppSettings.getInstance().isAddressesExpanded();
                    addressesParams.height = isExpanded ? (departureHeight * 2) : departureHeight;
                    this.addressesContainer.setLayoutParams(addressesParams);
                    this.addressesContainer.requestLayout();
                }
            }
        }
    }

    public interface AddressesListener {
        void onDepartureEdit();

        void onEntranceEdit();

        void onArrivalFocus();

        void onArrivalsChanged();

        void onDepartureCleared();

        void onArrivalsSelecting();

        /**
         * adjustHeight passes 60dp and 120dp here, with an end listener that attaches the arrival
         * listener.
         */
        void animateExpand(View arrivalViews, View addressesContainer, View addressesView, View[] dividers, int startHeight, int endHeight, PropertyAnimator.AnimationEndListener endListener);

        void animateCollapse(View arrivalViews, View addressesContainer, View addressesView, View[] dividers, int endHeight, PropertyAnimator.AnimationEndListener endListener);

        boolean isExpandable();
    }

    /**
     * Starts true, so touches reach the rows until setEditable(false) is called.
     */
    private boolean editable = true;

    /** While not editable, touches stop here and the address rows take no taps. */
    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning true while not editable keeps every touch here, away from the child rows;
        // otherwise the default interception applies.
        return !editable || super.onInterceptTouchEvent(event);
    }

    /** The arrival stops entered so far are dropped and both rows show that. */
    public void resetAddresses() {
        // The shared ArrivalsState is emptied before the rows redraw, so they read the empty list.
        ArrivalsState.getInstance().setArrivalAddresses(Collections.emptyList());
        arrivalViews.resetSelection();
        refreshAddresses();
    }

    /**
     * Redraws both rows from the current state without changing any height.
     */
    public void refreshAddresses() {
        refreshDepartureView();
        arrivalViews.refreshView();
    }

    /** The height follows the addresses-expanded setting: animated through adjustHeight when animation is on. */
    @Override
    public void updateLayout() {
        // Laid out again for a newly chosen crew type: expanded when that type needs the arrival row.
        AppSettings.getInstance().setAddressesExpanded(shouldExpandAddresses());
        // The flag is written first because adjustHeight and updateLayoutForState both read it.
        if (needAnimation) {
            adjustHeight();
        } else {
            updateLayoutForState();
        }
    }
}
