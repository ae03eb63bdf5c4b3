package panels;

import android.content.Context;

import ru.zenrenix.taxophone.view.view.base.BaseFormView;

/** Status panel. */
public class StatusPanelView extends BaseFormView {

    public StatusPanelView(Context context) {
        super(context);
    }
}
