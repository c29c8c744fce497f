// Stand-in for the SponsorPay publisher SDK's failed coin request.
package com.sponsorpay.sdk.android.publisher.a;

public class a_2 {
}
