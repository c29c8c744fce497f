// Stand-in for the billing helper's inventory (com.android.vending.billing): the purchases owned.
package com.android.vending.billing;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
    private final Map<String, Purchase> purchases = new HashMap<String, Purchase>();

    void add(Purchase purchase) {
        purchases.put(purchase.b(), purchase);
    }

    /** The purchase of sku, or null. */
    public Purchase a(String sku) {
        return purchases.get(sku);
    }

    /** Whether sku is owned. */
    public boolean b(String sku) {
        return purchases.containsKey(sku);
    }
}
