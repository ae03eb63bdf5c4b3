/*
 * Keeps an amount field whose text is parsed only on demand, plus a copy of the last confirmed
 * text that a back press writes back. Every keystroke sends the listener two calls: a change
 * notice, then the freshly parsed amount. The keyboard's Done asks the listener for validity, and
 * only a valid answer saves the text and hides the keyboard. The title row shows only in the
 * main-screen mode and otherwise takes no space.
 */
package ru.zenrenix.taxophone.view.view.main_menu;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import ru.zenrenix.taxophone.R;
import ru.zenrenix.taxophone.view.view.base.BaseFormView;

/**
 * Invoice amount input. Each edit is reported with the new amount; Done confirms a valid amount. A
 * back press drops the unconfirmed input. On the main screen its title opens the invoice screen.
 */
public class MenuInvoiceView extends BaseFormView {

    public enum DisplayMode {
        MAIN_SCREEN
    }

    private final EditText amountEdit;
    private final View titleView;
    /**
     * Starts empty, so a back press before any confirmation clears the field.
     */
    private String confirmedText = "";
    private Listener listener;

    public MenuInvoiceView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.mv_invoice, this, true);
        titleView = findViewById(R.id.mv_invoice_title);
        amountEdit = findViewById(R.id.mv_invoice_amount);
        titleView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onInvoiceRequested();
            }
        });
        amountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (listener != null) {
                    listener.notifyValueChanged();
                    listener.updateFooterButtonState(getValue());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        amountEdit.setOnEditorActionListener((v, actionId, event) -> {
            // Other editor actions, or no listener, return false so the keyboard's default
            // handling still runs.
            if (actionId != EditorInfo.IME_ACTION_DONE || listener == null) {
                return false;
            }
            // Validity comes from the listener, not from isValueValid, and the same answer sets
            // the footer, so an invalid Done disables it.
            boolean valid = listener.isInvoiceAmountValid();
            if (valid) {
                confirmSelection();
            }
            listener.setFooterEnabled(valid);
            return true;
        });
        // Null matches no mode, so the title starts gone until MAIN_SCREEN is set.
        setDisplayMode(null);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setDisplayMode(DisplayMode displayMode) {
        titleView.setVisibility(displayMode == DisplayMode.MAIN_SCREEN ? VISIBLE : GONE);
    }

    /** The amount typed; 0 when there is none. */
    public double getValue() {
        try {
            // Empty or non-numeric text such as "" or "12,5" throws and falls to 0 below; "12.5"
            // gives 12.5.
            return Double.parseDouble(amountEdit.getText().toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public boolean isValueValid() {
        // An unparsable field reads as 0, so it counts as invalid, as does a negative amount.
        return getValue() > 0;
    }

    public void confirmSelection() {
        confirmedText = amountEdit.getText().toString();
        hideKeyboard(amountEdit);
    }

    /** Leaving the input restores the last confirmed amount. */
    public boolean handleBackPress() {
        // setText fires the text watcher, so the restored amount is also reported to the listener.
        amountEdit.setText(confirmedText);
        return true;
    }

    public interface Listener {
        void onInvoiceRequested();

        void notifyValueChanged();

        void updateFooterButtonState(double value);

        boolean isInvoiceAmountValid();

        void setFooterEnabled(boolean enabled);
    }
}
