package panels;

import android.content.Context;

import ru.zenrenix.taxophone.view.view.base.BaseFormView;

/** Map panel. */
public class MapPanel extends BaseFormView {

    public MapPanel(Context context) {
        super(context);
    }
}
