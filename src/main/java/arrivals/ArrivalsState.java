package arrivals;

import java.util.ArrayList;
import java.util.List;

/** The arrival stops of the order being put together, in route order. */
public class ArrivalsState {

    private static ArrivalsState instance;

    private final List<String> arrivalAddresses = new ArrayList<>();
    private boolean arrivalRequired;

    public static synchronized ArrivalsState getInstance() {
        if (instance == null) {
            instance = new ArrivalsState();
        }
        return instance;
    }

    /** Whether the order needs an arrival address. */
    public boolean isArrivalRequired() {
        return arrivalRequired;
    }

    public boolean hasArrivalAddresses() {
        return !arrivalAddresses.isEmpty();
    }

    public List<String> getArrivalAddresses() {
        return new ArrayList<>(arrivalAddresses);
    }

    public void setArrivalAddresses(List<String> addresses) {
        arrivalAddresses.clear();
        arrivalAddresses.addAll(addresses);
    }

    /** Drops the last stop; there must be one. */
    public void removeLastArrivalAddress() {
        arrivalAddresses.remove(arrivalAddresses.size() - 1);
    }
}
