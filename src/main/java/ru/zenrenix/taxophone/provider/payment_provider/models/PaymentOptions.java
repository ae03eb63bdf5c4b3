package ru.zenrenix.taxophone.provider.payment_provider.models;

import java.util.ArrayList;
import java.util.List;

/** Payment options of the order. */
public class PaymentOptions {

    private final double auctionCost;
    private final List<String> options;

    /** options: the ways to pay the service offers, by name. */
    public PaymentOptions(double auctionCost, List<String> options) {
        this.auctionCost = auctionCost;
        this.options = new ArrayList<>(options);
    }

    /** The price offered in the auction. */
    public double getAuctionCost() {
        return auctionCost;
    }

    public List<String> getOptions() {
        return options;
    }
}
