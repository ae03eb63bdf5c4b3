package panels;

/** Promo panel. */
public class PromoPanel {
    public interface Listener {
    }
}
