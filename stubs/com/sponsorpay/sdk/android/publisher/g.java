// Stand-in for the SponsorPay publisher SDK: no offer wall is shown and no coins arrive by
// themselves; a coin request answers its listener asynchronously with no new coins.
package com.sponsorpay.sdk.android.publisher;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class g {
    /** The offer wall's intent. */
    public static Intent a(Context context, Boolean closeOnRedirect) {
        return new Intent();
    }

    /** Whether a toast tells of new coins. */
    public static void a(boolean showToast) {
    }

    /** Asks for the coins earned since the last request. */
    public static void a(Context context, final com.sponsorpay.sdk.android.publisher.a.d listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.a(new com.sponsorpay.sdk.android.publisher.a.b(0));
            }
        });
    }
}
