package panels;

import android.content.Context;

import ru.zenrenix.taxophone.view.view.base.BaseFormView;

/** Additional view of the menu. */
public class AdditionalView extends BaseFormView {

    public AdditionalView(Context context) {
        super(context);
    }

    public interface Listener {
    }
}
