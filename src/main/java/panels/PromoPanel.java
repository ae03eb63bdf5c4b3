package panels;

import android.content.Context;

import ru.zenrenix.taxophone.view.view.base.BaseFormView;

/** Promo panel. */
public class PromoPanel extends BaseFormView {

    public PromoPanel(Context context) {
        super(context);
    }

    public interface Listener {
    }
}
