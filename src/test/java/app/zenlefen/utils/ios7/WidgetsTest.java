/*
 * Drives the widget side of the app through Host. Battery, Wi-Fi and brightness broadcasts are
 * stored as integer states in the default SharedPreferences, and full and single-widget redraws
 * are pushed as RemoteViews. The tests also cover taps on a widget button, the ringer and
 * brightness cycles of WidgetUpdater.handleAction, and the JSON layout parser in WidgetHelper.
 * setUp runs one full refresh before each test. Most tests follow the same order: change the
 * device or the preferences, send a broadcast or start the service, call host.run(), then read
 * prefs or host.pushed().
 */
package app.zenlefen.utils.ios7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import aw.canvas.elements.CanvasElement;
import aw.canvas.elements.DefaultElement;
import aw.canvas.elements.ForecastElement;
import aw.canvas.elements.Type100Element;
import aw.canvas.elements.Type102Element;
import aw.canvas.elements.Type103Element;
import aw.canvas.elements.Type110Element;
import aw.canvas.elements.Type112Element;
import aw.canvas.elements.Type113Element;
import aw.canvas.elements.WidgetElement;
import aw.zenlefen.ios7.R;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetsTest {
    private Host host;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        host = new Host();
        prefs = PreferenceManager.getDefaultSharedPreferences(host.app);
        AwesomeService.requestRefresh(host.app, AppWidgetManager.INVALID_APPWIDGET_ID);
        host.run();
    }

    /**
     * The status is always CHARGING, and the percent stored is level * 100 / scale.
     */
    private Intent battery(int level, int scale) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, scale)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING);
    }

    @Test
    public void batteryBroadcastStoresStateAndAsksForFullRedraw() {
        host.app.sendBroadcast(battery(45, 100));
        // 3 of 4 gives 75%, and since this broadcast is sent last, its value is the one stored.
        // CHARGING is stored as "Plugged In".
        host.app.sendBroadcast(battery(3, 4));
        // Idling the main looper delivers the broadcasts without host.run(). The service start
        // they cause is therefore still queued and can be read with getNextStartedService.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals(75, prefs.getInt("batteryPercent", -1));
        assertEquals("Plugged In", prefs.getString("batteryStatus", null));
        Intent start = shadowOf(host.app).getNextStartedService();
        assertEquals(AwesomeService.class.getName(), start.getComponent().getClassName());
        // The extra refreshType set to INVALID_APPWIDGET_ID marks a redraw of every widget rather
        // than of one.
        assertEquals(AppWidgetManager.INVALID_APPWIDGET_ID, start.getIntExtra("refreshType", -1));

        host.app.sendBroadcast(battery(45, 100));
        host.run();
        // After host.run() the stored percent follows the latest broadcast again, 45 of 100.
        assertEquals(45, prefs.getInt("batteryPercent", -1));
    }

    @Test
    public void wifiBroadcastStoresItsThreeStates() {
        WifiManager wifi = (WifiManager) host.app.getSystemService(Context.WIFI_SERVICE);
        ConnectivityManager manager =
                (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Each pair is {Wi-Fi enabled, connected}, and the expected wifiOn is the pair's index: 0
        // off, 1 on but not connected, 2 connected.
        boolean[][] cases = {{false, false}, {true, false}, {true, true}};
        for (int state = 0; state < 3; state++) {
            wifi.setWifiEnabled(cases[state][0]);
            // Only the state argument varies; the network is always reported as available.
            shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                    ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true,
                            cases[state][1] ? NetworkInfo.State.CONNECTED
                                    : NetworkInfo.State.DISCONNECTED));
            host.app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
            host.run();
            assertEquals(state, prefs.getInt("wifiOn", -1));
        }
    }

    /**
     * Reads back the bitmap drawn into the widget's mainCanvas ImageView. The cast fails if that
     * image holds anything other than a BitmapDrawable.
     */
    private static Bitmap canvas(View widget) {
        ImageView image = (ImageView) widget.findViewById(R.id.mainCanvas);
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    @Test
    public void fullRedrawPushesHomeAndKeyguardWidgets() {
        // Widget 1 is a home-screen widget and widget 2 a keyguard one, and both are given the
        // toggle1x1 layout.
        host.bind(1, false);
        host.bind(2, true);
        prefs.edit().putString("w1", "toggle1x1").putString("w2", "toggle1x1").commit();
        // The same checks run with powerU off and on, so both settings must still push new views.
        for (boolean powerU : new boolean[] {false, true}) {
            prefs.edit().putBoolean("powerU", powerU).commit();
            // before is taken just ahead of the refresh, so assertNotSame proves that new
            // RemoteViews were pushed, not merely that some exist.
            RemoteViews before = host.pushed(1);
            AwesomeService.requestRefresh(host.app, AppWidgetManager.INVALID_APPWIDGET_ID);
            host.run();

            assertNotSame(before, host.pushed(1));
            assertEquals(R.layout.resizablewidget, host.pushed(1).getLayoutId());
            assertEquals(R.layout.lockscreenwidget, host.pushed(2).getLayoutId());
            float scale = host.app.getResources().getDisplayMetrics().density;
            // The canvas is sized in dp times the display density: 80 dp wide at home and 100 dp
            // high on the keyguard. For a density of 2 that would be 160 and 200 pixels.
            assertEquals((int) (80 * scale), canvas(host.widgets.getViewFor(1)).getWidth());
            assertEquals((int) (100 * scale), canvas(host.widgets.getViewFor(2)).getHeight());
        }
    }

    @Test
    public void tapOnButtonSwitchesWifiAndRedrawsThatWidget() {
        host.bind(7, false);
        // No w7 layout is set, and the views pushed for widget 7 show a Wi-Fi button in
        // elementText.
        host.update(7);
        WifiManager wifi = (WifiManager) host.app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(false);
        RemoteViews before = host.pushed(7);

        View widget = host.widgets.getViewFor(7);
        TextView button = (TextView) widget.findViewById(R.id.elementText);
        assertEquals("Wi-Fi", button.getText().toString());
        // performClick sends the button's pending intent, but its effects show up only after
        // host.run().
        button.performClick();
        host.run();

        assertTrue(wifi.isWifiEnabled());
        assertEquals(1, prefs.getInt("wifiOn", -1));
        // Wi-Fi is now on, stored as state 1 (enabled, not connected), and widget 7 has been given
        // new views.
        assertNotSame(before, host.pushed(7));

        before = host.pushed(7);
        // None of these three actions toggles Wi-Fi or redraws widget 7: afterwards Wi-Fi is still
        // on and the pushed views are the same instance.
        for (String action : new String[] {"1", "x:7", "1:"}) {
            host.app.startService(new Intent(host.app, AwesomeService.class).setAction(action));
        }
        host.run();
        assertTrue(wifi.isWifiEnabled());
        assertSame(before, host.pushed(7));
    }

    @Test
    public void ringerAndBrightnessActionsCycle() {
        SharedPreferences.Editor editor = prefs.edit();
        AudioManager audio = (AudioManager) host.app.getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        // Each call with action 3 steps the ringer from normal to vibrate, to silent and back to
        // normal, and stores the new AudioManager mode in ringerOn.
        int[] ringer = {AudioManager.RINGER_MODE_VIBRATE, AudioManager.RINGER_MODE_SILENT,
                AudioManager.RINGER_MODE_NORMAL};
        for (int mode : ringer) {
            WidgetUpdater.handleAction(host.app, prefs, editor, 3);
            assertEquals(mode, audio.getRingerMode());
            assertEquals(mode, prefs.getInt("ringerOn", -1));
        }
        // Action 8 cycles brightOn through 1, 2 and 3 and wraps back to 1, never to 0.
        for (int bucket : new int[] {1, 2, 3, 1}) {
            WidgetUpdater.handleAction(host.app, prefs, editor, 8);
            assertEquals(bucket, prefs.getInt("brightOn", -1));
        }
    }

    @Test
    public void brightnessObserverBucketsAtTheEdges() {
        // Each pair is {raw SCREEN_BRIGHTNESS, expected brightOn}: 0 maps to 0, 1 to 49 to 1, 50
        // to 199 to 2 and 200 to 255 to 3. Each edge is tested on both sides.
        int[][] cases = {{0, 0}, {1, 1}, {49, 1}, {50, 2}, {199, 2}, {200, 3}, {255, 3}};
        for (int[] c : cases) {
            Settings.System.putInt(host.app.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS, c[0]);
            // notifyChange on the brightness URI is what tells the observers to read the new
            // value.
            host.app.getContentResolver().notifyChange(
                    Settings.System.getUriFor("screen_brightness"), null);
            host.run();
            assertEquals("brightness " + c[0], c[1], prefs.getInt("brightOn", -1));
        }
    }

    @Test
    public void layoutItemsBecomeElementsAndViews() throws Exception {
        // Thirteen items: types 100 to 105 and 110 to 113, a second 101, a type 1000 button, and a
        // type 7 item.
        JSONObject layout = new JSONObject("{\"items\":[{\"type\":100},{\"type\":101},"
                + "{\"type\":102},{\"type\":103},{\"type\":104},{\"type\":105},{\"type\":110},"
                + "{\"type\":111},{\"type\":112},{\"type\":113},{\"type\":101},"
                + "{\"type\":1000,\"text\":\"Go\",\"action\":2},{\"type\":7,\"text\":\"Hi\"}]}");
        // Expected classes in item order: 104 and 105 also give Type103Element, 111 gives
        // Type110Element, both 101s give ForecastElement and 1000 gives DefaultElement. The type 7
        // item yields no element, so the list is one shorter than the items.
        Class<?>[] types = {Type100Element.class, ForecastElement.class, Type102Element.class,
                Type103Element.class, Type103Element.class, Type103Element.class,
                Type110Element.class, Type110Element.class, Type112Element.class,
                Type113Element.class, ForecastElement.class, DefaultElement.class};
        ArrayList<CanvasElement> elements =
                WidgetHelper.parseWidgetItems(host.app, layout, 3, null);
        assertEquals(types.length, elements.size());
        for (int i = 0; i < types.length; i++) {
            assertSame(types[i], elements.get(i).getClass());
        }

        // With true there are three widget elements, and the third is the Go button; its
        // RemoteViews are applied to read its text. With false there is one element fewer.
        ArrayList<WidgetElement> home = WidgetHelper.parseForecastItems(host.app, layout, 3, true);
        assertEquals(3, home.size());
        View button = home.get(2).getViews().apply(host.app.getBaseContext(), null);
        assertEquals("Go", ((TextView) button.findViewById(R.id.elementText)).getText().toString());
        assertEquals(2, WidgetHelper.parseForecastItems(host.app, layout, 3, false).size());
        // A cached layout that is missing gives null, and a null layout gives an empty list rather
        // than an exception.
        assertEquals(null, WidgetHelper.loadCachedJson(host.app, "missing"));
        assertEquals(0, WidgetHelper.parseWidgetItems(host.app, null, 3, null).size());
    }
}
