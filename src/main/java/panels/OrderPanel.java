package panels;

import android.content.Context;

import ru.zenrenix.taxophone.view.view.base.BaseFormView;

/** Order panel. */
public class OrderPanel extends BaseFormView {

    public OrderPanel(Context context) {
        super(context);
    }

    public interface Listener {
    }
}
