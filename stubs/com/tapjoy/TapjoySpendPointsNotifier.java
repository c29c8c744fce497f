// Stand-in for the Tapjoy SDK's TapjoySpendPointsNotifier: a callback of TapjoyConnect.
package com.tapjoy;

public interface TapjoySpendPointsNotifier {
    void getSpendPointsResponse(String currencyName, int pointTotal);
    void getSpendPointsResponseFailed(String error);
}
