package orders;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.BackpressureStrategy;
import io.reactivex.subjects.PublishSubject;
import r8.h_2;

/** The user's current order; observers get the user's orders each time it changes. */
public class OrdersProvider {

    private static OrdersProvider instance;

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

    public h_2<List<Order>> observeOrders() {
        return new h_2<>(orders.toFlowable(BackpressureStrategy.LATEST));
    }
}
