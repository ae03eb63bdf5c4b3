package panels;

/** Payment panel. */
public class PaymentPanel {
    public interface Listener {
    }
}
