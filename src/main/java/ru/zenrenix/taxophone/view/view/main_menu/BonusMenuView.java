package ru.zenrenix.taxophone.view.view.main_menu;

import android.content.Context;

import ru.zenrenix.taxophone.view.view.base.BaseFormView;

/** Bonus menu: it has nothing open to close on back. */
public class BonusMenuView extends BaseFormView {

    public BonusMenuView(Context context) {
        super(context);
    }

    /** No event of this menu is known yet, so the listener is not kept. */
    public void setListener(Listener listener) {
    }

    public boolean handleBackPress() {
        return false;
    }

    public interface Listener {
    }
}
