package panels;

import android.content.Context;

import ru.zenrenix.taxophone.view.view.base.BaseFormView;

/** Route panel. */
public class RoutePanel extends BaseFormView {

    public RoutePanel(Context context) {
        super(context);
    }

    public interface Listener {
    }
}
