/*
 * Toggles phone features for widget button codes 1 to 9 and writes each new state into the shared
 * preferences, which the widget redraw reads; codes 4 to 6 can only open a system settings page.
 * The caller supplies prefs and their editor, and a single commit ends each known code.
 */
package app.zenlefen.utils.ios7;

import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;

/**
 * Runs a widget button's action code and stores the new state under the key AwesomeReceiver and
 * the settings observers use, so the redraw that follows shows it.
 */
public class WidgetUpdater {
    /** Brightness set for buckets 1, 2 and 3 of AwesomeService's brightness observer. */
    private static final int[] brightness = {0, 30, 128, 255};

    /**
     * context must allow system services and activity starts; prefs is read only by code 8.
     */
    public static void handleAction(Context context, SharedPreferences prefs,
            SharedPreferences.Editor editor, int code) {
        ContentResolver resolver = context.getContentResolver();
        switch (code) {
            case 1:
                WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                // The new state is the inverse of what the system reports: enabled gives false and
                // stores 0.
                boolean wifiOn = !wifi.isWifiEnabled();
                wifi.setWifiEnabled(wifiOn);
                editor.putInt("wifiOn", wifiOn ? 1 : 0);
                break;
            case 2:
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                // The state is stored as 1 or 0 at once, although the adapter switches
                // asynchronously.
                if (adapter.isEnabled()) {
                    adapter.disable();
                    editor.putInt("blueOn", 0);
                } else {
                    adapter.enable();
                    editor.putInt("blueOn", 1);
                }
                break;
            case 3:
                AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                // Cycles normal to vibrate to silent to normal; any other reported mode also goes
                // to normal.
                int mode = audio.getRingerMode() == AudioManager.RINGER_MODE_NORMAL
                        ? AudioManager.RINGER_MODE_VIBRATE
                        : audio.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE
                                ? AudioManager.RINGER_MODE_SILENT : AudioManager.RINGER_MODE_NORMAL;
                audio.setRingerMode(mode);
                // The stored value is the AudioManager ringer mode constant, not a 0 or 1 flag.
                editor.putInt("ringerOn", mode);
                break;
            case 4:
                openSettings(context, Settings.ACTION_DATA_ROAMING_SETTINGS);
                break;
            case 5:
                openSettings(context, Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                break;
            case 6:
                openSettings(context, Settings.ACTION_AIRPLANE_MODE_SETTINGS);
                break;
            case 7:
                // Rotation on (1) turns off; any other value, including a missing setting read as
                // 0, turns it on.
                int rotate = Settings.System.getInt(resolver,
                        Settings.System.ACCELEROMETER_ROTATION, 0) == 1 ? 0 : 1;
                Settings.System.putInt(resolver, Settings.System.ACCELEROMETER_ROTATION, rotate);
                editor.putInt("rotateOn", rotate);
                break;
            case 8:
                // Steps through buckets 1, 2 and 3 and back: stored 0 gives 1 (30), 2 gives 3
                // (255), and 3 gives 3 % 3 + 1 = 1 again; entry 0 of the table is never chosen
                // here.
                int bucket = prefs.getInt("brightOn", 0) % 3 + 1;
                Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS,
                        brightness[bucket]);
                editor.putInt("brightOn", bucket);
                break;
            case 9:
                // The open torch camera lives in WidgetHelper between taps; null there means the
                // light is off, so this tap opens the camera and lights it.
                Camera camera = WidgetHelper.getInstance().getCamera(context);
                if (camera == null) {
                    camera = Camera.open();
                    Camera.Parameters parameters = camera.getParameters();
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    camera.setParameters(parameters);
                    camera.startPreview();
                    WidgetHelper.getInstance().setCamera(camera);
                    editor.putInt("flashOn", 1);
                } else {
                    camera.stopPreview();
                    // Releasing frees the camera for other users, and the cleared reference marks
                    // the light off.
                    camera.release();
                    WidgetHelper.getInstance().setCamera(null);
                    editor.putInt("flashOn", 0);
                }
                break;
            default:
                // Skips the commit below.
                return;
        }
        editor.commit();
    }

    /** Apps can't switch mobile data, GPS or airplane mode: the user does it in settings. */
    private static void openSettings(Context context, String action) {
        // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not
        // an activity.
        context.startActivity(new Intent(action).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
