package panels;

import android.content.Context;

import ru.zenrenix.taxophone.provider.special_transport_provider.models.SpecialTransportItem;
import ru.zenrenix.taxophone.view.view.base.BaseFormView;

/** The menu keeps a field of it and implements its listener; nothing in the app creates it. */
public class SpecialTransportView extends BaseFormView {

    public SpecialTransportView(Context context) {
        super(context);
    }

    public void setTransportItem(SpecialTransportItem transportItem) {
    }

    public interface SpecialTransportListener {
        void onTransportSelected(SpecialTransportItem transport);
    }
}
