// Stand-in for the DirectTap ad SDK: no ad is shown.
package com.directtap;

import android.app.Activity;

public class DirectTap {
    public static class Starter {
        public Starter(Activity activity, String appId) {
        }

        public Starter setTestMode(boolean testMode) {
            return this;
        }

        public void start() {
        }
    }
}
