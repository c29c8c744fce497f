/*
 * Records device state in the default SharedPreferences when a system broadcast arrives, then asks
 * AwesomeService to redraw the app's widgets. onReceive picks one branch by intent action and
 * writes that state under a fixed key: screen, Bluetooth, ringer, Wi-Fi and mobile data, battery,
 * airplane mode or GPS. It commits the editor and calls AwesomeService.requestRefresh with
 * AppWidgetManager.INVALID_APPWIDGET_ID, which the service treats as a refresh of every widget.
 * Several flags are stored as small ints, 1 for on and 0 for off, in the same preferences file the
 * service reads when rendering. AwesomeService registers an instance of this receiver at runtime
 * for these actions.
 */
package app.zenlefen.utils.ios7;

import android.annotation.SuppressLint;
import android.appwidget.AppWidgetManager;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;

import java.lang.reflect.Method;

public class AwesomeReceiver extends BroadcastReceiver {

    @SuppressLint("NewApi")
    @Override
    public void onReceive(final Context context, final Intent intent) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        // One editor collects every write made in the branch below, and the single commit after
        // the chain saves them together.
        SharedPreferences.Editor editor = prefs.edit();

        // Actions are compared one after another. An action that matches none of them writes
        // nothing but still triggers the refresh at the end.
        if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
            editor.putBoolean("screenOn", true);
        } else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            editor.putBoolean("screenOn", false);
        } else if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
            boolean bluetoothOn = false;

            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            // Reads the adapter's current state instead of the intent's extras, so a transitional
            // state such as turning on is stored as 0 until the adapter reports enabled.
            if (adapter.isEnabled()) {
                bluetoothOn = true;
            }

            if (bluetoothOn) {
                editor.putInt("blueOn", 1);
            } else {
                editor.putInt("blueOn", 0);
            }
        } else if (intent.getAction().equals("android.media.RINGER_MODE_CHANGED")) {
            AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

            // Stores the raw AudioManager mode: 0 is silent, 1 is vibrate and 2 is normal.
            editor.putInt("ringerOn", audio.getRingerMode());
        } else if (intent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            boolean connected = (manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected());

            // wifiOn has three levels: 2 when a Wi-Fi network is connected, 1 when Wi-Fi is on but
            // not connected, and 0 when it is off. Connection is checked first because a connected
            // radio is also enabled.
            if (connected) {
                editor.putInt("wifiOn", 2);
            } else if (wifi.isWifiEnabled()) {
                editor.putInt("wifiOn", 1);
            } else {
                editor.putInt("wifiOn", 0);
            }

            connected = false;
            
            manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            
            // Mobile-data state is also refreshed on Wi-Fi changes. getMobileDataEnabled is looked
            // up by name on the manager's runtime class and called through reflection. Any
            // exception, such as the method not being declared on that class, leaves dataOn at 0.
            try {
                final Class<?> conmanClass = Class.forName(manager.getClass().getName());
                final Method getMobileDataEnabledMethod = conmanClass
                        .getDeclaredMethod("getMobileDataEnabled");
                getMobileDataEnabledMethod.setAccessible(true);

                connected = (Boolean)getMobileDataEnabledMethod.invoke(
                        manager);
            } catch (Exception e) {
                connected = false;
            }

            if (connected) {
                editor.putInt("dataOn", 1);
            } else {
                editor.putInt("dataOn", 0);
            }            
        } else if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
            editor.putInt("batteryLevel", intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1));
            editor.putInt("batteryScale", intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1));
            editor.putInt("batteryTemp", intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1));
            editor.putInt("batteryVoltage", intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1));
            editor.putString("batteryStatus",
                    getBatteryStatus(intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1)));
            // Divides level by scale as floats, multiplies by 100 and truncates. For example,
            // level 3 with scale 4 gives 0.75 × 100 = 75.
            editor.putInt("batteryPercent", (int) ((float) intent.getIntExtra(
                    BatteryManager.EXTRA_LEVEL, -1) / (float) intent.getIntExtra(
                            BatteryManager.EXTRA_SCALE, -1) * 100));

            // Committed here, before showBatteryNotification, so the new battery values are
            // already stored when it runs. The commit after the chain runs again with nothing new
            // to write.
            editor.commit();
            
            WidgetHelper.showBatteryNotification(context);
        } else if (intent.getAction().equals("android.intent.action.AIRPLANE_MODE")) {
            // Below API 17 the airplane flag is read from Settings.System, and from 17 on from
            // Settings.Global. A missing value counts as 0, meaning off.
            if (Build.VERSION.SDK_INT < 17) {
                if (Settings.System.getInt(context.getContentResolver(),
                        Settings.System.AIRPLANE_MODE_ON, 0) != 0) {
                    editor.putInt("flightOn", 1);
                } else {
                    editor.putInt("flightOn", 0);
                }
            } else {
                if (Settings.Global.getInt(context.getContentResolver(),
                        Settings.Global.AIRPLANE_MODE_ON, 0) != 0) {
                    editor.putInt("flightOn", 1);
                } else {
                    editor.putInt("flightOn", 0);
                }
            }
        } else if (intent.getAction().equals(LocationManager.PROVIDERS_CHANGED_ACTION)) {
            LocationManager locationManager = (LocationManager) context
                    .getSystemService(Context.LOCATION_SERVICE);
            // Only the GPS provider is checked, so other location providers don't change gpsOn.
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                editor.putInt("gpsOn", 1);
            } else {
                editor.putInt("gpsOn", 0);
            }
        } else if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
            // Time changes store nothing; the refresh below redraws the widgets.
        } else if (intent.getAction().equals(Intent.ACTION_TIME_CHANGED)) {
        } else if (intent.getAction().equals(Intent.ACTION_TIMEZONE_CHANGED)) {
        }

        editor.commit();
        
        PowerManager powerManager;
        powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

        if (powerManager.isScreenOn()) {
        }
        
        // INVALID_APPWIDGET_ID is 0, so the service receives refreshType 0 and refreshes every
        // widget instead of one id.
        AwesomeService.requestRefresh(context, AppWidgetManager.INVALID_APPWIDGET_ID);
    }

    /**
     * Turns a BatteryManager status code into a display label. BATTERY_STATUS_UNKNOWN, the -1
     * default passed from onReceive and any other unlisted value all give Unknown.
     */
    private String getBatteryStatus(int status) {
        String strStatus = null;
        switch (status) {
            case BatteryManager.BATTERY_STATUS_CHARGING:
                strStatus = "Plugged In";
                break;
            case BatteryManager.BATTERY_STATUS_FULL:
                strStatus = "Full";
                break;
            case BatteryManager.BATTERY_STATUS_DISCHARGING:
                strStatus = "Discharging";
                break;
            case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                strStatus = "Not Charging";
                break;
            case BatteryManager.BATTERY_STATUS_UNKNOWN:
            default:
                strStatus = "Unknown";
                break;
        }

        return strStatus;
    }
}
