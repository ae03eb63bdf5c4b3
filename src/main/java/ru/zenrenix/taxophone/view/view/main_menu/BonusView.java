package ru.zenrenix.taxophone.view.view.main_menu;

import android.content.Context;

import dimension.DimensionUtils;

import ru.zenrenix.taxophone.R;
import ru.zenrenix.taxophone.view.view.base.BaseFormView;

/** Extra bonus panel: while selectable, a tap selects or deselects it; back drops the selection. */
public class BonusView extends BaseFormView {

    public BonusView(Context context) {
        super(context);
        setBackgroundResource(R.drawable.mv_state_bg);
        setMinimumHeight(DimensionUtils.dpToPx(48));
        setOnClickListener(v -> setSelected(!isSelected()));
    }

    /** No event of this panel is known yet, so the listener is not kept. */
    public void setListener(Listener listener) {
    }

    /** Not selectable, it ignores taps and shows as disabled. */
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
