package bh;

import arrivals.ArrivalsState;
import xg.PreScreenTemplate;

/** The order being put together: its stops are the arrival addresses of ArrivalsState. */
public class OrderDraft {

    // The stop of the track list being edited; null when none is.
    private String trackItem;

    public void setTrackItem(String trackItem) {
        this.trackItem = trackItem;
    }

    public int getStopCount() {
        return ArrivalsState.getInstance().getArrivalAddresses().size();
    }

    public void applyTemplate(PreScreenTemplate template) {
        ArrivalsState.getInstance().setArrivalAddresses(template.getStops());
    }
}
