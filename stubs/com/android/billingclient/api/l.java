package com.android.billingclient.api;

/**
 * Stand-in for the Play Billing client, which no registry here serves: the details of a product,
 * its id and its price text.
 */
public final class l {
    private final String sku;
    private final String price;

    public l(String sku, String price) {
        this.sku = sku;
        this.price = price;
    }

    public String a() {
        return sku;
    }

    public String b() {
        return price;
    }
}
