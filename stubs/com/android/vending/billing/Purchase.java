// Stand-in for the billing helper's purchase (com.android.vending.billing).
package com.android.vending.billing;

public class Purchase {
    private final String sku;

    public Purchase(String sku) {
        this.sku = sku;
    }

    /** The product bought. */
    public String b() {
        return sku;
    }
}
