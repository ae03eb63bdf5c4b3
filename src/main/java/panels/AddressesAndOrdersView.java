package panels;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import ru.zenrenix.taxophone.R;
import ru.zenrenix.taxophone.view.view.base.BaseFormView;

/** Adding special transport panel: an info line, a pager page to open and a back button. */
public class AddressesAndOrdersView extends BaseFormView {

    private final View infoView;
    private final View pageView;
    private Listener listener;

    public AddressesAndOrdersView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_panel_addresses_orders, this, true);
        infoView = findViewById(R.id.panel_orders_info);
        pageView = findViewById(R.id.panel_orders_page);
        pageView.setOnClickListener(v -> pageView.setSelected(true));
        findViewById(R.id.panel_orders_back).setOnClickListener(v -> {
            if (listener != null) {
                listener.onBackClicked();
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void showInfo() {
        infoView.setVisibility(View.VISIBLE);
    }

    /** Back to the first page with the info hidden. */
    public void closePager() {
        infoView.setVisibility(View.GONE);
        pageView.setSelected(false);
    }

    public boolean handleBackPress() {
        if (!isAttachedToWindow() || !pageView.isSelected() && infoView.getVisibility() != View.VISIBLE) {
            return false;
        }
        closePager();
        return true;
    }

    public interface Listener {
        void onBackClicked();
    }
}
