package ru.zenrenix.taxophone.view.view.main_menu;

import android.content.Context;

import dimension.DimensionUtils;

import ru.zenrenix.taxophone.R;
import ru.zenrenix.taxophone.view.view.base.BaseFormView;

/** Footer of the menu; a tap asks to collapse the menu. */
public class MenuFooterView extends BaseFormView {

    private FooterListener listener;

    public MenuFooterView(Context context) {
        super(context);
        setBackgroundResource(R.drawable.mv_state_bg);
        setMinimumHeight(DimensionUtils.dpToPx(48));
        setOnClickListener(v -> {
            if (listener != null) {
                listener.onCollapseRequested();
            }
        });
    }

    public void setListener(FooterListener listener) {
        this.listener = listener;
    }

    public interface FooterListener {
        void onCollapseRequested();
    }
}
