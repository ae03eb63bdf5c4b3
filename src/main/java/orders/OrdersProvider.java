/*
 * Keeps the current order in a lazily created singleton and publishes it as a list of zero or one
 * orders each time it is set.
 */
package orders;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.subjects.PublishSubject;

/** The user's current order; observers get the user's orders each time it changes. */
public class OrdersProvider {

    private static OrdersProvider instance;

    /**
     * A PublishSubject replays nothing, so a new observer gets only the lists set after it
     * subscribes.
     */
    private final PublishSubject<List<Order>> orders = PublishSubject.create();
    private Order currentOrder;

    public static synchronized OrdersProvider getInstance() {
        if (instance == null) {
            instance = new OrdersProvider();
        }
        return instance;
    }

    public Order getCurrentOrder() {
        return currentOrder;
    }

    public void setCurrentOrder(Order order) {
        currentOrder = order;
        List<Order> list = new ArrayList<>();
        if (order != null) {
            list.add(order);
        }
        orders.onNext(list);
    }

    public Flowable<List<Order>> observeOrders() {
        // A slow subscriber keeps only the newest list.
        return orders.toFlowable(BackpressureStrategy.LATEST);
    }
}
