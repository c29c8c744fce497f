// Stand-in for the Metaps SDK's entry point: no server is reached and no offer wall is shown, so
// no reward arrives by itself.
package net.metaps.sdk;

import android.app.Activity;

public class a_2 {
    /** Initialises the SDK with its reward listener. */
    public static void a(Activity activity, g rewardListener, String clientId, String appId,
            String appKey, int mode) {
    }

    /** Shows the offer wall. */
    public static void a(Activity activity, String userId, String rewardId) {
    }

    /** Asks for rewards not yet delivered. */
    public static void a() {
    }
}
