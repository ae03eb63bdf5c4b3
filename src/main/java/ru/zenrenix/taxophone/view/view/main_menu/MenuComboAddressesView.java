package ru.zenrenix.taxophone.view.view.main_menu;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import arrivals.ArrivalsState;

import presentation.Presenter;

import ru.zenrenix.taxophone.R;
import ru.zenrenix.taxophone.view.view.base.BaseFormView;

import settings.AppSettings;

/**
 * Address input with its suggestions dropdown above the route: typing opens the dropdown, Done
 * closes it (and, while a stop is chosen for the track list, adds the typed stop to the order's
 * track). The route row edits all addresses or adds a stop chosen from the suggestions.
 */
public class MenuComboAddressesView extends BaseFormView {

    public enum DisplayType {
        ARRIVAL,
        DEPARTURE,
        STOP
    }

    public enum WorkMode {
        USUAL
    }

    private final EditText addressEdit;
    private final View dropdownView;
    private final View addressesView;
    private final TextView routeView;
    private final View editAllButton;
    private boolean expanded;
    private int screenHeight;
    private boolean canSendFinishViewEvent = true;
    /** Set while the address is chosen for the track list, which is then shown again. */
    private boolean returnToTrack;
    private Listener listener;

    public MenuComboAddressesView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.mv_combo_addresses, this, true);
        addressEdit = findViewById(R.id.mv_combo_field);
        dropdownView = findViewById(R.id.mv_combo_dropdown);
        addressesView = findViewById(R.id.mv_combo_addresses);
        routeView = findViewById(R.id.mv_combo_route);
        editAllButton = findViewById(R.id.mv_combo_edit_all);
        editAllButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onEditAllAddresses();
            }
        });
        findViewById(R.id.mv_combo_add_stop).setOnClickListener(v -> {
            if (listener != null) {
                listener.onArrivalSelectingFromSuggested();
            }
        });
        addressEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    dropdownView.setVisibility(VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        addressEdit.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId != EditorInfo.IME_ACTION_DONE) {
                return false;
            }
            hideKeyboard(addressEdit);
            dismissDropdown();
            if (returnToTrack && listener != null) {
                String stop = addressEdit.getText().toString().trim();
                if (!stop.isEmpty()) {
                    AppSettings.getInstance().getOrderDraft().setTrackItem(stop);
                }
                addressEdit.setText("");
                listener.onEditAllAddresses();
            }
            return true;
        });
        setWorkMode(WorkMode.USUAL);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setWorkMode(WorkMode workMode) {
        editAllButton.setVisibility(workMode == WorkMode.USUAL ? VISIBLE : GONE);
    }

    public void setDisplayType(DisplayType displayType) {
        int hint = displayType == DisplayType.DEPARTURE ? R.string.mv_address_departure
                : displayType == DisplayType.STOP ? R.string.mv_address_stop : R.string.mv_where_to;
        addressEdit.setHint(hint);
    }

    /** Expanded, the view takes the screen height. */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        setMinimumHeight(expanded ? screenHeight : 0);
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
        setExpanded(expanded);
    }

    /**
     * Whether the route line of the addresses takes edits in place; it is left non-editable, as
     * Edit all and add stop change the route. The address field stays open to typing.
     */
    public void setEditable(boolean editable) {
        routeView.setEnabled(editable);
    }

    public void setAddressesVisible(boolean visible) {
        addressesView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setReturnToTrack(boolean returnToTrack) {
        this.returnToTrack = returnToTrack;
    }

    public void setCanSendFinishViewEvent(boolean canSendFinishViewEvent) {
        this.canSendFinishViewEvent = canSendFinishViewEvent;
    }

    /** Closes an open dropdown; false when none was open. */
    public boolean dismissDropdown() {
        if (dropdownView.getVisibility() != VISIBLE) {
            return false;
        }
        dropdownView.setVisibility(GONE);
        if (canSendFinishViewEvent) {
            Presenter.getInstance().logEvent("on_combo_addresses_finish", new Bundle());
        }
        return true;
    }

    /** Empties the address being typed. */
    public void clearFocusedAddress() {
        if (addressEdit.hasFocus()) {
            addressEdit.setText("");
        }
    }

    public void reset() {
        addressEdit.setText("");
        dropdownView.setVisibility(GONE);
        returnToTrack = false;
    }

    @Override
    public void refreshView() {
        routeView.setText(TextUtils.join(" - ", ArrivalsState.getInstance().getArrivalAddresses()));
    }

    public interface Listener {
        void onEditAllAddresses();

        void onArrivalSelectingFromSuggested();
    }
}
