// Stand-in for the SponsorPay publisher SDK's coin listener.
package com.sponsorpay.sdk.android.publisher.a;

public interface d {
    void a(a_2 error);

    void a(b response);
}
