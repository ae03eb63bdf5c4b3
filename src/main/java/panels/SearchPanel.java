package panels;

import android.content.Context;

import ru.zenrenix.taxophone.view.view.base.BaseFormView;

/** Search panel. */
public class SearchPanel extends BaseFormView {

    public SearchPanel(Context context) {
        super(context);
    }

    public interface Listener {
    }
}
