package panels;

import android.content.Context;

import ru.zenrenix.taxophone.view.view.base.BaseFormView;

/** View of one special transport item. */
public class SpecialTransportView extends BaseFormView {

    public SpecialTransportView(Context context) {
        super(context);
    }

    public interface SpecialTransportListener {
    }
}
