package ru.zenrenix.taxophone.view.view.main_menu;

import android.content.Context;

import dimension.DimensionUtils;

import ru.zenrenix.taxophone.R;
import ru.zenrenix.taxophone.view.view.base.BaseFormView;

/** Bar over the orders; a tap on it goes back. */
public class OrdersView extends BaseFormView {

    private Listener listener;

    public OrdersView(Context context) {
        super(context);
        setBackgroundResource(R.drawable.mv_state_bg);
        setMinimumHeight(DimensionUtils.dpToPx(48));
        setOnClickListener(v -> {
            if (listener != null) {
                listener.onBackClicked();
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onBackClicked();
    }
}
