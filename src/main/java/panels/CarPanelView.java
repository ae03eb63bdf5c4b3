package panels;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import menu.MenuScreen;
import ru.zenrenix.taxophone.R;
import ru.zenrenix.taxophone.view.view.base.BaseFormView;

/**
 * Special transport options panel. Tapping the option marks a change as pending; closing asks the
 * listener first, which refuses while a change is pending.
 */
public class CarPanelView extends BaseFormView {

    private final TextView infoView;
    private final View optionView;
    private Listener listener;
    private boolean isOpen = true;
    /** Message id of the pending change, -1 when none is pending. */
    private int pendingMessageId = -1;

    public CarPanelView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_panel_car, this, true);
        infoView = findViewById(R.id.panel_car_info);
        optionView = findViewById(R.id.panel_car_option);
        infoView.setOnClickListener(v -> {
            isOpen = true;
            updateState();
        });
        optionView.setOnClickListener(v -> {
            pendingMessageId = pendingMessageId == -1 ? R.string.panels_car_pending : -1;
            updateState();
            // A pending change is made on the work type, attribute, time and comment screens.
            if (listener != null && pendingMessageId != -1) {
                listener.onDisplayStateChanged(MenuScreen.SELECTING_WORK_TYPE);
            }
        });
        findViewById(R.id.panel_car_close).setOnClickListener(v -> requestClose());
    }

    /** The steps that make the pending change are done: nothing is pending any more. */
    public void finishPendingChange() {
        pendingMessageId = -1;
        updateState();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public int getPendingMessageId() {
        return pendingMessageId;
    }

    public void closePanel() {
        isOpen = false;
        updateState();
    }

    public void updateState() {
        optionView.setVisibility(isOpen ? View.VISIBLE : View.GONE);
        optionView.setSelected(pendingMessageId != -1);
    }

    public void refreshCarInfo() {
        infoView.setText(pendingMessageId == -1 ? R.string.panels_car_info : pendingMessageId);
    }

    /** Back on the shown, open panel tries to close it, like the close button. */
    public boolean handleBackPress() {
        if (!isAttachedToWindow() || !isOpen) {
            return false;
        }
        requestClose();
        return true;
    }

    private void requestClose() {
        if (listener == null || listener.handlePendingSelection()) {
            closePanel();
            // The closed request goes back to the available special transport.
            if (listener != null) {
                listener.onDisplayStateChanged(MenuScreen.SELECTING_AVAILABLE_SPECIAL_TRANSPORT);
            }
        }
    }

    public interface Listener {
        /** Opens the next special transport screen. */
        void onDisplayStateChanged(MenuScreen screen);

        /** True when nothing is pending and the panel may close. */
        boolean handlePendingSelection();
    }
}
