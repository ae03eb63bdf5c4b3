/*
 * Holds a promo code field whose activated state marks an applied code. applyCode hides the
 * keyboard and trims the text. It activates the field only for a non-empty code, which it also
 * hands to the listener. Any later text change deactivates the field.
 */
package ru.zenrenix.taxophone.view.view.main_menu;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import ru.zenrenix.taxophone.R;
import ru.zenrenix.taxophone.view.view.base.BaseFormView;

/**
 * Promo code input. Apply (button or keyboard Done) ends the input and marks an entered code as
 * applied, handing it to the listener; editing the code again clears that mark.
 */
public class PromoCodeInputView extends BaseFormView {

    private final EditText codeEdit;
    private Listener listener;

    public PromoCodeInputView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.mv_promo_code, this, true);
        codeEdit = findViewById(R.id.mv_promo_edit);
        findViewById(R.id.mv_promo_apply).setOnClickListener(v -> applyCode());
        codeEdit.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId != EditorInfo.IME_ACTION_DONE) {
                return false;
            }
            applyCode();
            return true;
        });
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every change, including setText, so the applied mark never outlives the
                // text it was set for.
                codeEdit.setActivated(false);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void applyCode() {
        hideKeyboard(codeEdit);
        String code = codeEdit.getText().toString().trim();
        // Whitespace-only input trims to empty, so it clears the mark and reaches no listener; "
        // AB12 " is passed on as "AB12".
        codeEdit.setActivated(code.length() > 0);
        // With no listener set, the field is still marked applied.
        if (code.length() > 0 && listener != null) {
            listener.onPromoCodeApplied(code);
        }
    }

    public interface Listener {
        void onPromoCodeApplied(String promoCode);
    }
}
