package panels;

/** The menu keeps a field of it and implements its listener; nothing in the app creates it. */
public class MenuPanelView {
    public interface Listener {
        void onBackPressedAction();
    }
}
