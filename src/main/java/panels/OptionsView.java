package panels;

/** Order options view. */
public class OptionsView {
    public interface OptionsListener {
    }
}
