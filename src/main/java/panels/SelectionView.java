package panels;

import android.content.Context;

import ru.zenrenix.taxophone.view.view.base.BaseFormView;

/** Selection view. */
public class SelectionView extends BaseFormView {

    public SelectionView(Context context) {
        super(context);
    }

    public interface Listener {
    }
}
