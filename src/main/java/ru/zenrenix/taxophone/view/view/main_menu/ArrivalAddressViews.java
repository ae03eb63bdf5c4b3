/*
 * Shows the arrival stops kept by the shared ArrivalsState singleton as one text field and turns
 * taps on the field and its two buttons into listener calls. refreshView rebuilds the text and the
 * remove button from that state. It runs at the end of construction and after each removal, so
 * changes made elsewhere show only once someone calls refreshView. Selection belongs to the text
 * field alone: a tap sets it and only resetSelection clears it.
 */
package ru.zenrenix.taxophone.view.view.main_menu;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import arrivals.ArrivalsState;

import ru.zenrenix.taxophone.R;
import ru.zenrenix.taxophone.view.view.base.BaseFormView;

/**
 * The arrival stops as one field: tapping it selects it, the add button starts choosing another
 * stop and the remove button drops the last one. Without a listener nothing is reported.
 */
public class ArrivalAddressViews extends BaseFormView {

    private final TextView addressText;
    private final View removeButton;
    private final View loadingIndicator;
    private Listener listener;

    public ArrivalAddressViews(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_arrival_address_views, this, true);
        addressText = findViewById(R.id.arrival_address);
        removeButton = findViewById(R.id.arrival_remove);
        loadingIndicator = findViewById(R.id.arrival_loading);
        addressText.setOnClickListener(view -> onAddressClick());
        findViewById(R.id.arrival_add).setOnClickListener(view -> onAddClick());
        removeButton.setOnClickListener(view -> onRemoveClick());
        // Runs after the buttons are wired, so the field shows any stops kept before this view
        // existed.
        refreshView();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    private void onAddressClick() {
        addressText.setSelected(true);
        if (listener != null) {
            listener.onArrivalFocused();
        }
    }

    private void onAddClick() {
        if (listener != null) {
            listener.onArrivalsSelecting();
        }
    }

    /** Removing the last remaining stop clears the arrivals; otherwise they changed. */
    private void onRemoveClick() {
        final ArrivalsState arrivalsState = ArrivalsState.getInstance();
        arrivalsState.removeLastArrivalAddress();
        // The field is rebuilt before the listener hears of the removal, so the listener finds it
        // already matching the state.
        refreshView();
        if (listener != null) {
            if (arrivalsState.hasArrivalAddresses()) {
                listener.onArrivalsChanged();
            } else {
                listener.onArrivalsCleared();
            }
        }
    }

    public void resetSelection() {
        addressText.setSelected(false);
    }

    public void setLoadingIndicator(boolean loading) {
        loadingIndicator.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void refreshView() {
        final ArrivalsState arrivalsState = ArrivalsState.getInstance();
        // Stops are joined with an arrow between them, so stops A and B show as "A → B". With no
        // stops the text is empty and the remove button is gone, so a removal cannot be tapped
        // with nothing to remove.
        addressText.setText(TextUtils.join(" \u2192 ", arrivalsState.getArrivalAddresses()));
        removeButton.setVisibility(arrivalsState.hasArrivalAddresses() ? View.VISIBLE : View.GONE);
    }

    public interface Listener {
        void onArrivalFocused();

        void onArrivalsCleared();

        void onArrivalsChanged();

        void onArrivalsSelecting();
    }
}
