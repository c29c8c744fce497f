// Stand-in for the Tapjoy SDK: no server is reached and no ad is shown. Points arrive only when
// earned; spending answers its notifier asynchronously with the points spent.
package com.tapjoy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Hashtable;

public class TapjoyConnect {
    private static TapjoyConnect instance;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static void requestTapjoyConnect(Context context, String appId, String secretKey,
            Hashtable<String, String> flags) {
        instance = new TapjoyConnect();
    }

    public static TapjoyConnect getTapjoyConnectInstance() {
        return instance;
    }

    /**
     * The notifier is ignored, so earnedTapPoints never fires, unlike Tapjoy.
     */
    public void setEarnedPointsNotifier(TapjoyEarnedPointsNotifier notifier) {
    }

    public void showDailyRewardAd() {
    }

    public void spendTapPoints(final int amount, final TapjoySpendPointsNotifier notifier) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Tapjoy reports the balance left, not the amount spent.
                notifier.getSpendPointsResponse("coins", amount);
            }
        });
    }

    public void sendShutDownEvent() {
    }
}
