/*
 * Tracks the state of one selectable item in a flag and mirrors it to the item view's selected
 * state through refresh. Taps toggle the flag and report the result to the listener, while
 * clearing and back reset it.
 */
package panels;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import menu.MenuScreen;
import ru.zenrenix.taxophone.R;
import ru.zenrenix.taxophone.view.view.base.BaseFormView;

/** Available special transport panel: an item to select or deselect and a clear action. */
public class ContentView extends BaseFormView {

    private final View itemView;
    private Listener listener;
    /**
     * This flag is where the item's state is kept; refresh copies it to the view.
     */
    private boolean isItemSelected;

    public ContentView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_panel_content, this, true);
        itemView = findViewById(R.id.panel_content_item);
        itemView.setOnClickListener(v -> {
            isItemSelected = !isItemSelected;
            refresh();
            if (listener != null) {
                // On selecting, onScreenChanged runs before the screen switches to adding special
                // transport; deselecting by tap sends onNothingSelected instead.
                if (isItemSelected) {
                    listener.onScreenChanged();
                    listener.onDisplayStateChanged(MenuScreen.ADDING_SPECIAL_TRANSPORT);
                } else {
                    listener.onNothingSelected();
                }
            }
        });
        findViewById(R.id.panel_content_clear).setOnClickListener(v -> {
            // Resets the item even when nothing was selected, and onMenuCleared is sent either
            // way.
            closeContent();
            if (listener != null) {
                listener.onMenuCleared();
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
        // Unlike a tap, closing on back calls no listener method.
        closeContent();
        return true;
    }

    public interface Listener {
        /** Opens the next special transport screen. */
        void onDisplayStateChanged(MenuScreen screen);

        void onScreenChanged();

        void onNothingSelected();

        void onMenuCleared();
    }
}
