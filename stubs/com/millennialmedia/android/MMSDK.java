// Stand-in for the Millennial Media SDK: no ad is shown.
package com.millennialmedia.android;

import android.content.Context;

public class MMSDK {
    public static void initialize(Context context) {
    }

    public static void setLogLevel(int level) {
    }
}
