/*
 * Builds a single-line entrance field beside a clear control and tells the listener when editing
 * starts and when a value is finished. Both done and clear go through onEntranceChanged, which
 * hides the keyboard first and then passes the trimmed text.
 */
package panels;

import android.content.Context;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import ru.zenrenix.taxophone.R;
import ru.zenrenix.taxophone.view.view.base.BaseFormView;

/**
 * Entrance input; focusing it starts adding an entrance unless that is already going on. Done
 * hands the typed entrance on, the clear control an empty one.
 */
public class EntranceView extends BaseFormView {

    private final EditText entranceView;
    private Listener listener;

    public EntranceView(Context context) {
        super(context);
        entranceView = new EditText(context);
        entranceView.setHint(R.string.panels_entrance);
        entranceView.setSingleLine();
        entranceView.setImeOptions(EditorInfo.IME_ACTION_DONE);
        entranceView.setOnFocusChangeListener((v, hasFocus) -> {
            // Only gaining focus counts, and isAddingEntrance keeps a refocus from starting a
            // second adding.
            if (hasFocus && listener != null && !listener.isAddingEntrance()) {
                listener.onEntranceAddingStarted();
            }
        });
        entranceView.setOnEditorActionListener((v, actionId, event) -> {
            // Other editor actions return false so the system handles them; done is consumed by
            // returning true.
            if (actionId != EditorInfo.IME_ACTION_DONE) {
                return false;
            }
            onEntranceChanged();
            return true;
        });
        TextView clearView = new TextView(context);
        clearView.setText(R.string.panels_clear);
        clearView.setOnClickListener(v -> {
            // Emptying the text first makes the listener receive an empty string.
            entranceView.setText("");
            onEntranceChanged();
        });
        LinearLayout row = new LinearLayout(context);
        // Zero width with weight 1 lets the input take the row width the clear control leaves
        // free.
        row.addView(entranceView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        row.addView(clearView);
        addView(row);
    }

    private void onEntranceChanged() {
        hideKeyboard(entranceView);
        if (listener != null) {
            // Trimming means typing "  3 " passes "3", and spaces alone pass an empty entrance,
            // just as clear does.
            listener.onEntranceChanged(entranceView.getText().toString().trim());
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        boolean isAddingEntrance();

        void onEntranceAddingStarted();

        /** An empty entrance clears the kept one. */
        void onEntranceChanged(String entrance);
    }
}
