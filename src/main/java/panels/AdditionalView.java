package panels;

/** Additional view of the menu. */
public class AdditionalView {
    public interface Listener {
    }
}
