/*
 * Stores the listener from setListener and reports a back press to it only while the panel is
 * visible.
 */
package panels;

import android.content.Context;

import ru.zenrenix.taxophone.view.view.base.BaseFormView;

/** Cancel panel: back while it is shown dismisses it. */
public class CancelView extends BaseFormView {

    private Listener listener;

    public CancelView(Context context) {
        super(context);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public boolean handleBackPress() {
        // isShown needs this view and all its ancestors to be visible, so a hidden panel returns
        // false and leaves back to others.
        if (!isShown()) {
            return false;
        }
        listener.onDismissed();
        return true;
    }

    public interface Listener {
        void onCancel();

        void onDismissed();
    }
}
