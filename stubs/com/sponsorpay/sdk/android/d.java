// Stand-in for the SponsorPay SDK's start: no server is reached.
package com.sponsorpay.sdk.android;

import android.content.Context;

public class d {
    public static String c(String appId, String userId, String securityToken, Context context) {
        return appId;
    }
}
