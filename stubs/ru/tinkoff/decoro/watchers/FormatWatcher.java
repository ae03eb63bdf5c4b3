// Stand-in for Decoro's FormatWatcher: a TextWatcher that rewrites its field's text through the mask after
// every change.
package ru.tinkoff.decoro.watchers;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.TextView;

import ru.tinkoff.decoro.FormattedTextChangeListener;
import ru.tinkoff.decoro.MaskImpl;

public abstract class FormatWatcher implements TextWatcher {

    private final MaskImpl mask;
    private FormattedTextChangeListener callbacks;
    private String oldValue = "";
    private boolean formatting;

    protected FormatWatcher(MaskImpl mask) {
        this.mask = mask;
    }

    /** Formats the view's text from its next change on. */
    public void installOn(TextView view) {
        view.addTextChangedListener(this);
    }

    public void setCallback(FormattedTextChangeListener callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (!formatting) {
            oldValue = s.toString();
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (formatting || callbacks != null && callbacks.beforeFormatting(oldValue, s.toString())) {
            return;
        }
        String formatted = mask.format(s);
        // The cursor keeps its place among the formatted characters before it.
        int cursor = mask.format(s.subSequence(0, Math.max(Selection.getSelectionEnd(s), 0))).length();
        if (!formatted.contentEquals(s)) {
            formatting = true;
            s.replace(0, s.length(), formatted);
            formatting = false;
        }
        Selection.setSelection(s, Math.min(cursor, s.length()));
        if (callbacks != null) {
            callbacks.onTextFormatted(this, formatted);
        }
    }
}
