// Stand-in for the AdColony SDK: no ad is shown.
package com.jirbo.adcolony;

import android.app.Activity;

public class AdColony {
    public static void configure(Activity activity, String clientOptions, String appId,
            String... zoneIds) {
    }
}
