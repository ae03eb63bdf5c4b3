package panels;

import android.content.Context;
import android.widget.Button;

import ru.zenrenix.taxophone.R;
import ru.zenrenix.taxophone.view.view.base.BaseFormView;

/** Menu panel with a back button that reports the back action to the listener. */
public class MenuPanelView extends BaseFormView {

    private Listener listener;

    public MenuPanelView(Context context) {
        super(context);
        Button backView = new Button(context);
        backView.setText(R.string.panels_back);
        backView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onBackPressedAction();
            }
        });
        addView(backView);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onBackPressedAction();
    }
}
