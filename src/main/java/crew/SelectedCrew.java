package crew;

/** The crew the user chose for the order. */
public class SelectedCrew {

    private final boolean ownPrice;

    public SelectedCrew(boolean ownPrice) {
        this.ownPrice = ownPrice;
    }

    /** Whether the crew was chosen at the price the user offered. */
    public boolean isOwnPrice() {
        return ownPrice;
    }
}
