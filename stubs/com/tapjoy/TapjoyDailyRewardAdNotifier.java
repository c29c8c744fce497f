// Stand-in for the Tapjoy SDK's TapjoyDailyRewardAdNotifier: a callback of TapjoyConnect.
package com.tapjoy;

public interface TapjoyDailyRewardAdNotifier {
    void getDailyRewardAdResponse();
    void getDailyRewardAdResponseFailed(int error);
}
