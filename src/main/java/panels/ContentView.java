package panels;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import ru.zenrenix.taxophone.R;
import ru.zenrenix.taxophone.view.view.base.BaseFormView;

/** Available special transport panel: an item to select, clear, reset and close actions. */
public class ContentView extends BaseFormView {

    private final View itemView;
    private Listener listener;
    private boolean isItemSelected;

    public ContentView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_panel_content, this, true);
        itemView = findViewById(R.id.panel_content_item);
        itemView.setOnClickListener(v -> {
            isItemSelected = !isItemSelected;
            refresh();
            if (listener != null) {
                if (isItemSelected) {
                    listener.onScreenChanged();
                } else {
                    listener.onNothingSelected();
                }
            }
        });
        findViewById(R.id.panel_content_clear).setOnClickListener(v -> {
            closeContent();
            if (listener != null) {
                listener.onMenuCleared();
            }
        });
        findViewById(R.id.panel_content_reset).setOnClickListener(v -> {
            if (listener != null) {
                listener.onOrderReset();
            }
        });
        findViewById(R.id.panel_content_close).setOnClickListener(v -> {
            closeContent();
            if (listener != null) {
                listener.onMenuCloseRequested();
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void closeContent() {
        isItemSelected = false;
        refresh();
    }

    public void refresh() {
        itemView.setSelected(isItemSelected);
    }

    /** Back on the shown panel closes the selected item. */
    public boolean handleBackPress() {
        if (!isAttachedToWindow() || !isItemSelected) {
            return false;
        }
        closeContent();
        if (listener != null) {
            listener.onSelectionClosed();
        }
        return true;
    }

    public interface Listener {
        void onScreenChanged();

        void onNothingSelected();

        void onMenuCleared();

        void onOrderReset();

        void onSelectionClosed();

        void onMenuCloseRequested();
    }
}
