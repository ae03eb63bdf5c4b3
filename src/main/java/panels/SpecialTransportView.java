package panels;

import android.content.Context;
import android.widget.TextView;

import ru.zenrenix.taxophone.R;
import ru.zenrenix.taxophone.provider.special_transport_provider.models.SpecialTransportItem;
import ru.zenrenix.taxophone.view.view.base.BaseFormView;

/** View of one special transport item; tapping the shown item selects it through the listener. */
public class SpecialTransportView extends BaseFormView {

    private final TextView itemView;
    private SpecialTransportListener listener;
    private SpecialTransportItem transportItem;

    public SpecialTransportView(Context context) {
        super(context);
        itemView = new TextView(context);
        itemView.setText(R.string.panels_special_transport);
        itemView.setVisibility(GONE);
        itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onTransportSelected(transportItem);
            }
        });
        addView(itemView);
    }

    public void setListener(SpecialTransportListener listener) {
        this.listener = listener;
    }

    /** Null hides the item. */
    public void setTransportItem(SpecialTransportItem transportItem) {
        this.transportItem = transportItem;
        itemView.setVisibility(transportItem != null ? VISIBLE : GONE);
    }

    public interface SpecialTransportListener {
        void onTransportSelected(SpecialTransportItem transport);
    }
}
