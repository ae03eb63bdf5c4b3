/*
 * Shows the order's arrival addresses as a list that the header folds and unfolds. The add-stop
 * button is visible only while the list is unfolded and the type is UNCREATED_ORDER. refreshView
 * rebuilds the rows from ArrivalsState, while setDisplayType and toggle both end in updateLayout,
 * which applies the folded flag. A back press is consumed only when it folds an open, visible
 * track.
 */
package ru.zenrenix.taxophone.view.view.main_menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import arrivals.ArrivalsState;

import ru.zenrenix.taxophone.R;
import ru.zenrenix.taxophone.view.view.base.BaseFormView;

/**
 * The order's track: its stops, folded behind the header. For an order not created yet a stop can
 * be added; the menu then returns to the track once the stop is chosen.
 */
public class MenuTrackListView extends BaseFormView {

    public enum DisplayType {
        UNCREATED_ORDER
    }

    private final ViewGroup itemsView;
    private final View addStopButton;
    /**
     * Null until set, which keeps the add-stop button hidden even when expanded.
     */
    private DisplayType displayType;
    /**
     * Starts false, so the track begins folded.
     */
    private boolean expanded;
    private Listener listener;

    public MenuTrackListView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.mv_track_list, this, true);
        itemsView = findViewById(R.id.mv_track_items);
        addStopButton = findViewById(R.id.mv_track_add_stop);
        findViewById(R.id.mv_track_header).setOnClickListener(v -> toggle());
        addStopButton.setOnClickListener(v -> {
            if (listener != null) {
                // The listener gets onReturnToTrack first, then onStop.
                listener.onReturnToTrack();
                listener.onStop();
            }
        });
        updateLayout();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setDisplayType(DisplayType displayType) {
        this.displayType = displayType;
        updateLayout();
    }

    public void toggle() {
        expanded = !expanded;
        updateLayout();
    }

    /** A back press folds the open track while it is on screen. */
    public boolean handleBackPress() {
        if (!expanded || !isShown()) {
            return false;
        }
        toggle();
        return true;
    }

    @Override
    public void refreshView() {
        // Clearing first keeps a repeated refresh from duplicating rows; no addresses leaves the
        // list empty.
        itemsView.removeAllViews();
        for (String address : ArrivalsState.getInstance().getArrivalAddresses()) {
            // With attachToRoot false, inflate returns the row itself, which the cast needs, while
            // itemsView still supplies its layout params.
            TextView item = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.mv_item, itemsView, false);
            item.setText(address);
            itemsView.addView(item);
        }
    }

    @Override
    public void updateLayout() {
        itemsView.setVisibility(expanded ? VISIBLE : GONE);
        addStopButton.setVisibility(expanded && displayType == DisplayType.UNCREATED_ORDER ? VISIBLE : GONE);
        super.updateLayout();
    }

    public interface Listener {
        void onStop();

        void onReturnToTrack();
    }
}
