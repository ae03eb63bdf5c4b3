package panels;

/** Driver panel. */
public class DriverPanel {
    public interface Listener {
    }
}
