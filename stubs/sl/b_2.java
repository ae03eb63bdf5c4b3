// Stand-in for the input-mask library's FormatWatcher (R8 name sl.b): a TextWatcher that rewrites its
// field's text through the mask after every change.
package sl;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.TextView;

import pl.a_2;
import pl.d_2;

public abstract class b_2 implements TextWatcher {

    private final d_2 mask;
    private a_2 callbacks;
    private String oldValue = "";
    private boolean formatting;

    protected b_2(d_2 mask) {
        this.mask = mask;
    }

    /** installOn: formats the view's text from its next change on. */
    public void c(TextView view) {
        view.addTextChangedListener(this);
    }

    /** setCallbacks. */
    public void i(a_2 callbacks) {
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
        if (formatting || callbacks != null && callbacks.a(oldValue, s.toString())) {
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
            callbacks.b(this, formatted);
        }
    }
}
