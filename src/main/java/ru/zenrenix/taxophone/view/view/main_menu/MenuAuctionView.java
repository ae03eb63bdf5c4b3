package ru.zenrenix.taxophone.view.view.main_menu;

import android.content.Context;

import dimension.DimensionUtils;

import ru.zenrenix.taxophone.R;
import ru.zenrenix.taxophone.view.view.base.BaseFormView;

/** Auction entry of the menu; a tap asks for the auction screen. */
public class MenuAuctionView extends BaseFormView {

    private Listener listener;

    public MenuAuctionView(Context context) {
        super(context);
        setBackgroundResource(R.drawable.mv_state_bg);
        setMinimumHeight(DimensionUtils.dpToPx(48));
        setOnClickListener(v -> {
            if (listener != null) {
                listener.onAuctionSelected();
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onAuctionSelected();
    }
}
