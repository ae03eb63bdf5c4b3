package panels;

/** Order panel. */
public class OrderPanel {
    public interface Listener {
    }
}
