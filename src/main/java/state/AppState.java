package state;

/** State of the order being put together, shared by the app's screens. */
public class AppState {

    private static AppState instance;

    public static synchronized AppState getInstance() {
        if (instance == null) {
            instance = new AppState();
        }
        return instance;
    }

    private boolean blankRequest = true;

    /** Whether the order being put together is still blank: nothing chosen for it yet. */
    public boolean isBlankRequest() {
        return blankRequest;
    }

    public void setBlankRequest(boolean blankRequest) {
        this.blankRequest = blankRequest;
    }
}
