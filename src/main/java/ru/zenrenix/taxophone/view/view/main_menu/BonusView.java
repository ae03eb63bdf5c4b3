package ru.zenrenix.taxophone.view.view.main_menu;

import android.content.Context;

import ru.zenrenix.taxophone.view.view.base.BaseFormView;

/** Extra bonus panel: back drops its selection. */
public class BonusView extends BaseFormView {

    public BonusView(Context context) {
        super(context);
    }

    /** No event of this panel is known yet, so the listener is not kept. */
    public void setListener(Listener listener) {
    }

    /** Not selectable, it shows as disabled. */
    public void setSelectable(boolean selectable) {
        setEnabled(selectable);
    }

    public void resetSelection() {
        setSelected(false);
    }

    public void reset() {
        resetSelection();
        setSelectable(true);
    }

    public boolean handleBackPress() {
        if (!isSelected()) {
            return false;
        }
        resetSelection();
        return true;
    }

    public interface Listener {
    }
}
