// Stand-in for the billing helper's result (com.android.vending.billing).
package com.android.vending.billing;

public class IabResult {
    private final boolean success;

    public IabResult(boolean success) {
        this.success = success;
    }

    /** Whether the call succeeded. */
    public boolean b() {
        return success;
    }
}
