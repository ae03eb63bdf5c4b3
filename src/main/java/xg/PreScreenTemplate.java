package xg;

import java.util.ArrayList;
import java.util.List;

/** A saved route offered on the pre-screen: its arrival stops in route order. */
public class PreScreenTemplate {

    private final List<String> stops;

    public PreScreenTemplate(List<String> stops) {
        this.stops = new ArrayList<>(stops);
    }

    public List<String> getStops() {
        return new ArrayList<>(stops);
    }
}
