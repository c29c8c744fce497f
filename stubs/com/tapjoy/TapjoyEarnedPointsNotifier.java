// Stand-in for the Tapjoy SDK's TapjoyEarnedPointsNotifier: a callback of TapjoyConnect.
package com.tapjoy;

public interface TapjoyEarnedPointsNotifier {
    void earnedTapPoints(int amount);
}
