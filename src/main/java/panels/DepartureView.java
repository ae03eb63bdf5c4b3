package panels;

/** Departure view. */
public class DepartureView {
    public interface Listener {
    }
}
