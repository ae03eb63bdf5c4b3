package panels;

import android.content.Context;
import android.view.LayoutInflater;

import ru.zenrenix.taxophone.R;
import ru.zenrenix.taxophone.view.view.base.BaseFormView;

/** Cancel panel: cancels the order or is dismissed, by its buttons or by back. */
public class CancelView extends BaseFormView {

    private Listener listener;

    public CancelView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_panel_cancel, this, true);
        findViewById(R.id.panel_cancel_confirm).setOnClickListener(v -> {
            if (listener != null) {
                listener.onCancel();
            }
        });
        findViewById(R.id.panel_cancel_dismiss).setOnClickListener(v -> dismiss());
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public boolean handleBackPress() {
        if (!isAttachedToWindow()) {
            return false;
        }
        dismiss();
        return true;
    }

    private void dismiss() {
        if (listener != null) {
            listener.onDismissed();
        }
    }

    public interface Listener {
        void onCancel();

        void onDismissed();
    }
}
