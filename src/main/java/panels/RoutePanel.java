package panels;

/** Route panel. */
public class RoutePanel {
    public interface Listener {
    }
}
