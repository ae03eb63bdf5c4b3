package ru.zenrenix.taxophone.view.view.main_menu;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import ru.zenrenix.taxophone.view.view.base.BaseFormView;

/** The menu's bottom detail panel with its group of buttons along the bottom edge. */
public class ExpandableDetailView extends BaseFormView {

    private final FrameLayout additionalGroup;

    public ExpandableDetailView(Context context) {
        super(context);
        additionalGroup = new FrameLayout(context);
        addView(additionalGroup, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public View getAdditionalGroup() {
        return additionalGroup;
    }

    /** Measured height less the buttons group, when that group is shown. */
    public int getWithoutButtonsViewHeight() {
        int buttons = additionalGroup.getVisibility() == View.GONE ? 0 : additionalGroup.getMeasuredHeight();
        return getMeasuredHeight() - buttons;
    }
}
