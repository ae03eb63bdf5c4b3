package panels;

/** Search panel. */
public class SearchPanel {
    public interface Listener {
    }
}
