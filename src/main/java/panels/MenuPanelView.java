package panels;

import android.content.Context;

import ru.zenrenix.taxophone.view.view.base.BaseFormView;

/** The menu keeps a field of it and implements its listener; nothing in the app creates it. */
public class MenuPanelView extends BaseFormView {

    public MenuPanelView(Context context) {
        super(context);
    }

    public interface Listener {
        void onBackPressedAction();
    }
}
