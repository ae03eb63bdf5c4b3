package ru.zenrenix.taxophone.view.view.main_menu;

import android.content.Context;
import android.view.LayoutInflater;

import ru.zenrenix.taxophone.R;
import ru.zenrenix.taxophone.view.view.base.BaseFormView;

/**
 * Payment row of the menu: a tap on the row selects the payment, "change" opens the payment options
 * and the arrow opens or closes the payment tab.
 */
public class PaymentView extends BaseFormView {

    private PaymentListener listener;

    public PaymentView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.mv_payment, this, true);
        findViewById(R.id.mv_payment_row).setOnClickListener(v -> {
            if (listener != null) {
                listener.onPaymentSelected();
            }
        });
        findViewById(R.id.mv_payment_change).setOnClickListener(v -> {
            if (listener != null) {
                listener.openPaymentOptions();
            }
        });
        findViewById(R.id.mv_payment_toggle).setOnClickListener(v -> {
            if (listener != null) {
                listener.togglePaymentOptions();
            }
        });
    }

    public void setListener(PaymentListener listener) {
        this.listener = listener;
    }

    public interface PaymentListener {
        void onPaymentSelected();

        void openPaymentOptions();

        void togglePaymentOptions();
    }
}
