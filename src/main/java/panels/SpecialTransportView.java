package panels;

import ru.zenrenix.taxophone.provider.special_transport_provider.models.SpecialTransportItem;

/** The menu keeps a field of it and implements its listener; nothing in the app creates it. */
public class SpecialTransportView {

    public void setTransportItem(SpecialTransportItem transportItem) {
    }

    public interface SpecialTransportListener {
        void onTransportSelected(SpecialTransportItem transport);
    }
}
