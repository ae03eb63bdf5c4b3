package state;

import ru.zenrenix.taxophone.provider.payment_provider.models.PaymentOptions;

/** State of the order being put together, shared by the app's screens. */
public class AppState {

    private static AppState instance;

    public static synchronized AppState getInstance() {
        if (instance == null) {
            instance = new AppState();
        }
        return instance;
    }

    private boolean blankRequest = true;

    /** Whether the order being put together is still blank: nothing chosen for it yet. */
    public boolean isBlankRequest() {
        return blankRequest;
    }

    public void setBlankRequest(boolean blankRequest) {
        this.blankRequest = blankRequest;
    }

    private double fare;
    private boolean fareSetByOrder;
    // Id of the app locale amounts are shown in; 0 is the device's own.
    private int localeId;
    private PaymentOptions paymentOptions;

    /** The order's fare; setByOrder tells a fare the order itself fixed from one of the tariff. */
    public void setFare(double fare, boolean setByOrder) {
        this.fare = fare;
        this.fareSetByOrder = setByOrder;
    }

    public double getFare() {
        return fare;
    }

    public boolean isFareSetByOrder() {
        return fareSetByOrder;
    }

    public int getLocaleId() {
        return localeId;
    }

    public void setPaymentOptions(PaymentOptions paymentOptions) {
        this.paymentOptions = paymentOptions;
    }

    /** The order's payment options; null until they are loaded. */
    public PaymentOptions getPaymentOptions() {
        return paymentOptions;
    }
}
