package panels;

/** The menu implements its listener; nothing in the app creates it. */
public class PreOrderView {
    public interface PreOrderListener {
        void disableScrolling();

        void unlockPagerScroll();
    }
}
