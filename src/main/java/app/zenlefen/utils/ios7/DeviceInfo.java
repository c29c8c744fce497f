/*
 * Looks up a device fact by numeric code; only code 21 is known, and it is read from the default
 * preferences.
 */
package app.zenlefen.utils.ios7;

import android.content.Context;
import android.preference.PreferenceManager;

public class DeviceInfo {
    /** Code 21: the battery status label AwesomeReceiver stores, "Unknown" when absent. */
    public static String getInfo(Context c, int code) {
        if (code == 21) {
            return PreferenceManager.getDefaultSharedPreferences(c).getString("batteryStatus",
                    "Unknown");
        }
        // Every other code yields null.
        return null;
    }
}
