package bh;

import java.util.List;

import arrivals.ArrivalsState;
import xg.PreScreenTemplate;

/** The order being put together: its stops are the arrival addresses of ArrivalsState. */
public class OrderDraft {

    // The stop of the track list being edited; null when none is.
    private String trackItem;

    /** A stop typed for the track list is added to its stops. */
    public void setTrackItem(String trackItem) {
        this.trackItem = trackItem;
        if (trackItem != null) {
            List<String> stops = ArrivalsState.getInstance().getArrivalAddresses();
            stops.add(trackItem);
            ArrivalsState.getInstance().setArrivalAddresses(stops);
        }
    }

    public int getStopCount() {
        return ArrivalsState.getInstance().getArrivalAddresses().size();
    }

    public void applyTemplate(PreScreenTemplate template) {
        ArrivalsState.getInstance().setArrivalAddresses(template.getStops());
    }
}
