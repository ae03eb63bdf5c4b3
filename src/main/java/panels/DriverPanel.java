package panels;

import android.content.Context;

import ru.zenrenix.taxophone.view.view.base.BaseFormView;

/** Driver panel. */
public class DriverPanel extends BaseFormView {

    public DriverPanel(Context context) {
        super(context);
    }

    public interface Listener {
    }
}
