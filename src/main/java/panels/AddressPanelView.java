package panels;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import menu.MenuScreen;
import ru.zenrenix.taxophone.R;
import ru.zenrenix.taxophone.view.view.base.BaseFormView;

/** Special transport work type panel: a work type to open and a button to collapse the menu. */
public class AddressPanelView extends BaseFormView {

    private final View typeView;
    private Listener listener;

    public AddressPanelView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_panel_address, this, true);
        typeView = findViewById(R.id.panel_address_type);
        typeView.setOnClickListener(v -> {
            typeView.setSelected(true);
            if (listener != null) {
                listener.onDisplayStateChanged(MenuScreen.SELECTING_WORK_ATTRS);
            }
        });
        findViewById(R.id.panel_address_collapse).setOnClickListener(v -> {
            if (listener != null) {
                listener.onCollapseRequested();
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void closeAddressPanel() {
        typeView.setSelected(false);
    }

    /** Back on the shown panel closes an opened work type. */
    public boolean handleBackPress() {
        if (!isAttachedToWindow() || !typeView.isSelected()) {
            return false;
        }
        closeAddressPanel();
        return true;
    }

    public interface Listener {
        /** Opens the next special transport screen. */
        void onDisplayStateChanged(MenuScreen screen);

        void onCollapseRequested();
    }
}
