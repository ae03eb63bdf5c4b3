package orders;

/** An order the user placed; active until it is finished or cancelled. */
public class Order {

    private final boolean active;

    public Order(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }
}
