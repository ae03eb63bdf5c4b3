package ru.zenrenix.taxophone.view.view.main_menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.TextView;

import ru.zenrenix.taxophone.R;
import ru.zenrenix.taxophone.provider.payment_provider.models.PaymentOptions;

import state.AppState;

/**
 * Payment page: its header is the page's primary action, handed to the listener; it lists the order's
 * payment options, and a check box marks the payment chosen as the primary method.
 */
public class PaymentOptionsView extends MenuPage {

    private final CheckBox primaryCheck;
    private final TextView optionsView;
    private OptionsListener listener;

    public PaymentOptionsView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_menu_pager_payment, this, true);
        primaryCheck = findViewById(R.id.menu_pager_payment_primary);
        optionsView = findViewById(R.id.menu_pager_payment_options);
        refreshView();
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

        /** isWrapContent: the page is folded to its header, so the pager may turn it. */
        void setPagerState(boolean isWrapContent);
    }

    // Expanded, the page shows its options (the primary check); the header toggles it through the
    // listener.
    private boolean expanded = true;
    private boolean canSendFinishViewEvent = true;

    public boolean isExpanded() {
        return expanded;
    }

    public void expand() {
        expanded = true;
        refresh();
    }

    public void collapse() {
        expanded = false;
        refresh();
    }

    public void closeOptions() {
        collapse();
    }

    /** Back to the folded page the screen starts a new show with. */
    public void reload() {
        collapse();
    }

    /** Lists the order's payment options. */
    @Override
    public void refreshView() {
        PaymentOptions paymentOptions = AppState.getInstance().getPaymentOptions();
        optionsView.setText(paymentOptions == null ? "" : String.join("\n", paymentOptions.getOptions()));
    }

    public void refresh() {
        refreshView();
        optionsView.setVisibility(expanded ? VISIBLE : GONE);
        primaryCheck.setVisibility(expanded ? VISIBLE : GONE);
        if (listener != null) {
            listener.setPagerState(!expanded);
        }
    }

    public void setCanSendFinishViewEvent(boolean canSendFinishViewEvent) {
        this.canSendFinishViewEvent = canSendFinishViewEvent;
    }

    /** Folds open options on screen; false when they were folded already or are not shown. */
    public boolean resetSelection() {
        if (!expanded || !onCloseRequested()) {
            return false;
        }
        collapse();
        if (canSendFinishViewEvent) {
            presentation.Presenter.getInstance().logEvent("on_payment_options_finish", new android.os.Bundle());
        }
        return true;
    }
}
