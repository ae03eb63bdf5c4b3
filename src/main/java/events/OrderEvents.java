package events;

import java.util.List;

import model.OrderUpdate;
import orders.Order;

/** Turns the user's orders into the update the menu handles. */
public class OrderEvents {

    /** The update carries the first active order, or none. */
    public static OrderUpdate select(List<Order> orders) {
        for (Order order : orders) {
            if (order.isActive()) {
                return new OrderUpdate(order);
            }
        }
        return new OrderUpdate(null);
    }
}
