// Stand-in for the Tapjoy SDK's TapjoyVideoNotifier: a callback of TapjoyConnect.
package com.tapjoy;

public interface TapjoyVideoNotifier {
    void videoStart();
    void videoComplete();
    void videoError(int statusCode);
}
