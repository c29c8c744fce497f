/*
 * Holds the launcher activity and its default preferences in statics, so services, receivers and
 * elements reach them without a context of their own; init must run before any getter or field is
 * used.
 */
package app.zenlefen.utils.ios7;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The running activity and the default shared preferences, the store AwesomeService and
 * AwesomeReceiver use. Set by MainActivity.onCreate.
 */
public class AppGlobals {
    public static SharedPreferences prefs;
    public static SharedPreferences.Editor editor;

    private static Activity activity;

    static void init(Activity a) {
        activity = a;
        prefs = PreferenceManager.getDefaultSharedPreferences(a);
        editor = prefs.edit();
    }

    public static Activity getActivity() {
        return activity;
    }

    public static Context getContext() {
        // Throws NullPointerException until init has run, since activity starts null.
        return activity.getApplicationContext();
    }
}
