package ru.zenrenix.taxophone.view.view.main_menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.CheckBox;

import ru.zenrenix.taxophone.R;

/**
 * Payment page: its header is the page's primary action, handed to the listener; a check box marks
 * the payment chosen as the primary method.
 */
public class PaymentOptionsView extends MenuPage {

    private final CheckBox primaryCheck;
    private OptionsListener listener;

    public PaymentOptionsView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_menu_pager_payment, this, true);
        primaryCheck = findViewById(R.id.menu_pager_payment_primary);
        findViewById(R.id.menu_pager_payment_header).setOnClickListener(v -> {
            if (listener != null) {
                listener.onPrimaryAction();
            }
        });
    }

    public void setListener(OptionsListener listener) {
        this.listener = listener;
    }

    public boolean isPrimaryPaymentMethod() {
        return primaryCheck.isChecked();
    }

    public interface OptionsListener {
        void onPrimaryAction();
    }
}
