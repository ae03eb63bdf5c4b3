/*
 * Wraps a phone field and reports focus and confirmation to a listener, which reads the number
 * back through getPhoneNumber, trimmed. Gaining focus calls showPhoneInput unless the view's
 * direct parent is a CancelOrderView. Done and the confirm button share one confirm path. dismiss
 * drops focus without calling showPhoneInput, since only gaining focus triggers it.
 */
package ru.zenrenix.taxophone.view.view.main_menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import ru.zenrenix.taxophone.R;
import ru.zenrenix.taxophone.view.view.base.BaseFormView;

/**
 * Phone number the driver dials. Focusing the field off the phone screen asks for that screen; the
 * confirm button or the keyboard's Done confirms the number.
 */
public class PhoneToDialView extends BaseFormView {

    private final EditText phoneEdit;
    private Listener listener;

    public PhoneToDialView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.mv_phone, this, true);
        phoneEdit = findViewById(R.id.mv_phone_edit);
        phoneEdit.setOnFocusChangeListener((v, hasFocus) -> {
            // Only the direct parent is checked; a CancelOrderView higher up still lets the
            // request through.
            if (hasFocus && listener != null && !(getParent() instanceof CancelOrderView)) {
                listener.showPhoneInput();
            }
        });
        phoneEdit.setOnEditorActionListener((v, actionId, event) -> {
            // Other actions return false so the keyboard keeps its default behaviour.
            if (actionId != EditorInfo.IME_ACTION_DONE) {
                return false;
            }
            confirm();
            return true;
        });
        findViewById(R.id.mv_phone_confirm).setOnClickListener(v -> confirm());
    }

    private void confirm() {
        if (listener != null) {
            listener.onPhoneConfirmed();
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public String getPhoneNumber() {
        return phoneEdit.getText().toString().trim();
    }

    /** Ends the input: keyboard and focus go. */
    public void dismiss() {
        hideKeyboard(phoneEdit);
        phoneEdit.clearFocus();
    }

    public interface Listener {
        void showPhoneInput();

        void onPhoneConfirmed();
    }
}
