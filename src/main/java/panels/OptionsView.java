package panels;

import android.content.Context;
import android.view.LayoutInflater;

import ru.zenrenix.taxophone.R;
import ru.zenrenix.taxophone.view.view.base.BaseFormView;

/** Order options: the auction and the promo code input, chosen through the listener. */
public class OptionsView extends BaseFormView {

    private OptionsListener listener;

    public OptionsView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_panel_options, this, true);
        findViewById(R.id.panel_options_auction).setOnClickListener(v -> {
            if (listener != null) {
                listener.onAuctionSelected();
            }
        });
        findViewById(R.id.panel_options_code).setOnClickListener(v -> {
            if (listener != null) {
                listener.showCodeInput();
            }
        });
    }

    public void setListener(OptionsListener listener) {
        this.listener = listener;
    }

    public interface OptionsListener {
        void onAuctionSelected();

        void showCodeInput();
    }
}
