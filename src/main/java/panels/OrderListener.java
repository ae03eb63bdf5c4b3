package panels;

/** Told when the pre-screen of an order is dismissed. */
public interface OrderListener {
    void onPreScreenDismissed();
}
