// Stand-in for the AdColony SDK's video ad: no ad is shown; a request to show one is logged.
package com.jirbo.adcolony;

import android.util.Log;

public class as {
    private final String zoneId;

    public as(String zoneId) {
        this.zoneId = zoneId;
    }

    /** Shows the video. */
    public void e() {
        Log.i("AdColony", "video requested for zone " + zoneId);
    }
}
