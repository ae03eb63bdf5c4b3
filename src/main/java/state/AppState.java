package state;

import java.util.ArrayList;
import java.util.List;

import ru.zenrenix.taxophone.provider.crew_types_provider.models.CrewType;
import ru.zenrenix.taxophone.provider.payment_provider.models.PaymentOptions;
import settings.AppSettings;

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

    // The crew types the service offers; the server gives them (none until they are set).
    private final List<CrewType> crewTypes = new ArrayList<>();

    /** The crew types; hidden ones only with includeHidden. */
    public List<CrewType> getCrewTypes(boolean includeHidden) {
        List<CrewType> result = new ArrayList<>();
        for (CrewType crewType : crewTypes) {
            if (includeHidden || !crewType.isHidden()) {
                result.add(crewType);
            }
        }
        return result;
    }

    public void setCrewTypes(List<CrewType> crewTypes) {
        this.crewTypes.clear();
        this.crewTypes.addAll(crewTypes);
    }

    public boolean isCompactMode() {
        return AppSettings.getInstance().isCompactMenuMode();
    }
}
