package panels;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import menu.MenuScreen;
import ru.zenrenix.taxophone.R;
import ru.zenrenix.taxophone.view.view.base.BaseFormView;

/** Special transport work time list; its refresh button asks the listener to refresh it. */
public class MenuListView extends BaseFormView {

    private final View itemView;
    private Listener listener;

    public MenuListView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_panel_menu_list, this, true);
        itemView = findViewById(R.id.panel_list_item);
        itemView.setOnClickListener(v -> {
            itemView.setSelected(true);
            if (listener != null) {
                listener.onDisplayStateChanged(MenuScreen.SELECTING_SPECIAL_TRANSPORT_ADDING_COMMENT);
            }
        });
        findViewById(R.id.panel_list_refresh).setOnClickListener(v -> {
            if (listener != null) {
                listener.refreshList();
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Shows the list afresh, with nothing picked. */
    public void refreshList() {
        itemView.setSelected(false);
    }

    public interface Listener {
        /** Opens the next special transport screen. */
        void onDisplayStateChanged(MenuScreen screen);

        void refreshList();
    }
}
