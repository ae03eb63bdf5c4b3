package ru.zenrenix.taxophone.view.view.main_menu;

/** The menu keeps a field of it and implements its listener; nothing in the app creates it. */
public class PaymentView {
    public interface PaymentListener {
        void onPaymentSelected();

        void openPaymentOptions();

        void togglePaymentOptions();
    }
}
