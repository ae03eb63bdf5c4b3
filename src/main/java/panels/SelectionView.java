package panels;

/** Selection view. */
public class SelectionView {
    public interface Listener {
    }
}
