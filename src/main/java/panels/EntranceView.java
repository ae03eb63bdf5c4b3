package panels;

import android.content.Context;
import android.widget.EditText;

import ru.zenrenix.taxophone.R;
import ru.zenrenix.taxophone.view.view.base.BaseFormView;

/** Entrance input; focusing it starts adding an entrance unless that is already going on. */
public class EntranceView extends BaseFormView {

    private Listener listener;

    public EntranceView(Context context) {
        super(context);
        EditText entranceView = new EditText(context);
        entranceView.setHint(R.string.panels_entrance);
        entranceView.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus && listener != null && !listener.isAddingEntrance()) {
                listener.onEntranceAddingStarted();
            }
        });
        addView(entranceView);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        boolean isAddingEntrance();

        void onEntranceAddingStarted();
    }
}
