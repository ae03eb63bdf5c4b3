/*
 * An empty suggestions view with an empty nested Listener.
 */
package panels;

/** Suggestions view. */
public class SuggestionsView {
    public interface Listener {
    }
}
