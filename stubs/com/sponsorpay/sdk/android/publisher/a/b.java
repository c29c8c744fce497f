// Stand-in for the SponsorPay publisher SDK's coin answer.
package com.sponsorpay.sdk.android.publisher.a;

public class b {
    private final double deltaOfCoins;

    public b(double deltaOfCoins) {
        this.deltaOfCoins = deltaOfCoins;
    }

    /** The coins earned since the last request. */
    public double g() {
        return deltaOfCoins;
    }
}
