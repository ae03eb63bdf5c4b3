package panels;

import android.content.Context;

import ru.zenrenix.taxophone.view.view.base.BaseFormView;

/** Bonus panel: it has nothing open to close on back. */
public class BonusPanel extends BaseFormView {

    public BonusPanel(Context context) {
        super(context);
    }

    /** No event of this panel is known yet, so the listener is not kept. */
    public void setListener(Listener listener) {
    }

    public boolean handleBackPress() {
        return false;
    }

    public interface Listener {
    }
}
