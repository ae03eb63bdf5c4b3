package model;

import orders.Order;

/** A change of the user's orders, as the menu receives it: the active order, if any. */
public class OrderUpdate {

    private final Order activeOrder;

    public OrderUpdate(Order activeOrder) {
        this.activeOrder = activeOrder;
    }
}
