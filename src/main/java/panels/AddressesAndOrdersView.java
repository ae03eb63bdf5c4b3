package panels;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.google.android.material.tabs.TabLayout;

import menu.MenuScreen;
import ru.zenrenix.taxophone.R;
import ru.zenrenix.taxophone.view.view.base.BaseFormView;

/** Adding special transport panel: an info line, a pager page to open and a back button. */
public class AddressesAndOrdersView extends BaseFormView {

    private final View infoView;
    private final View pageView;
    private TabLayout indicator;
    private Listener listener;

    public AddressesAndOrdersView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_panel_addresses_orders, this, true);
        infoView = findViewById(R.id.panel_orders_info);
        pageView = findViewById(R.id.panel_orders_page);
        pageView.setOnClickListener(v -> {
            setPageOpen(true);
            if (listener != null) {
                listener.onDisplayStateChanged(MenuScreen.SELECTING_SPECIAL_TRANSPORT_REQUEST);
            }
        });
        findViewById(R.id.panel_orders_back).setOnClickListener(v -> {
            if (listener != null) {
                listener.onBackClicked();
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** The tabs that show which page is open; the menu shares them with its crew group pager. */
    public void setIndicator(TabLayout indicator) {
        this.indicator = indicator;
    }

    public void showInfo() {
        infoView.setVisibility(View.VISIBLE);
    }

    /** Back to the first page with the info hidden. */
    public void closePager() {
        infoView.setVisibility(View.GONE);
        setPageOpen(false);
    }

    public boolean handleBackPress() {
        if (!isAttachedToWindow() || !pageView.isSelected() && infoView.getVisibility() != View.VISIBLE) {
            return false;
        }
        closePager();
        return true;
    }

    private void setPageOpen(boolean open) {
        pageView.setSelected(open);
        if (indicator != null) {
            indicator.setSelected(open);
        }
    }

    public interface Listener {
        /** Opens the next special transport screen. */
        void onDisplayStateChanged(MenuScreen screen);

        void onBackClicked();
    }
}
