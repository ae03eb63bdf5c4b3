package panels;

import android.content.Context;

import ru.zenrenix.taxophone.view.view.base.BaseFormView;

/** Payment panel. */
public class PaymentPanel extends BaseFormView {

    public PaymentPanel(Context context) {
        super(context);
    }

    public interface Listener {
    }
}
