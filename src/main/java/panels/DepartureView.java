package panels;

import android.content.Context;

import ru.zenrenix.taxophone.view.view.base.BaseFormView;

/** Departure view. */
public class DepartureView extends BaseFormView {

    public DepartureView(Context context) {
        super(context);
    }

    public interface Listener {
    }
}
