package ru.zenrenix.taxophone.provider.payment_provider.models;

/** Payment options of the order. */
public class PaymentOptions {

    private final double auctionCost;

    public PaymentOptions(double auctionCost) {
        this.auctionCost = auctionCost;
    }

    /** The price offered in the auction. */
    public double getAuctionCost() {
        return auctionCost;
    }
}
