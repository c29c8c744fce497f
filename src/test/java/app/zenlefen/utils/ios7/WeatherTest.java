/*
 * Checks AwesomeService's weather fetching and caching, and its battery and weather notifications,
 * against a local HTTP server. setUp starts an HttpServer on a free loopback port that answers
 * /weather/<location> from the weather map, points the weatherUrl preference at it, and runs one
 * full refresh through Host. WeatherCache.byLocation is static, so it is cleared first to keep
 * tests from seeing each other's data. The tests then change the map, the cache or the preferences
 * and call AwesomeService directly.
 */
package app.zenlefen.utils.ios7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.preference.PreferenceManager;

import aw.widget.weather.WeatherCache;
import aw.widget.weather.WeatherData;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WeatherTest {
    private Host host;
    private SharedPreferences prefs;
    private HttpServer server;
    /** Location id to the JSON the weather server answers. */
    private final Map<String, String> weather = new HashMap<String, String>();

    @Before
    public void setUp() throws Exception {
        WeatherCache.byLocation.clear();
        // Port 0 lets the system choose a free port; the real one is read back from getAddress()
        // when the URL is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/weather/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // substring(9) drops the nine characters of "/weather/", so /weather/london looks
                // up "london".
                String body = weather.get(exchange.getRequestURI().getPath().substring(9));
                // An unknown location gets 404 with length -1, meaning no body. A known one gets
                // 200 with length 0, which in HttpServer means a chunked body of any length.
                exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : 0);
                if (body != null) {
                    exchange.getResponseBody().write(body.getBytes("UTF-8"));
                }
                // Closing the exchange ends the chunked response; without it the client keeps
                // waiting for more.
                exchange.close();
            }
        });
        server.start();
        host = new Host();
        prefs = PreferenceManager.getDefaultSharedPreferences(host.app);
        prefs.edit().putString("weatherUrl",
                "http://127.0.0.1:" + server.getAddress().getPort() + "/weather/").commit();
        // The refresh id INVALID_APPWIDGET_ID is the same one WidgetsTest sees when a redraw of
        // all widgets is asked for.
        AwesomeService.requestRefresh(host.app, AppWidgetManager.INVALID_APPWIDGET_ID);
        host.run();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Builds the server's JSON: the given current condition and temperature, plus a single
     * forecast day, Mon, high 23 and low 12.
     */
    private static String json(String condition, int temperature) {
        return "{\"condition\":\"" + condition + "\",\"temperature\":" + temperature
                + ",\"forecast\":[{\"day\":\"Mon\",\"condition\":\"Sunny\",\"high\":23,\"low\":12}]}";
    }

    @Test
    public void weatherIsFetchedPerWidgetLocationAndCached() {
        weather.put("london", json("Rain", 9));
        weather.put("paris", json("Sunny", 21));
        // Widget 5 has its own key, w5loc. Widget 6 has none, and the Sunny answer for it shows
        // that it falls back to myLoc.
        prefs.edit().putString("myLoc", "paris").putString("w5loc", "london").commit();

        WeatherData london = AwesomeService.getWeatherData(host.app, 5, false);
        assertEquals("Rain", london.condition.getValue());
        assertEquals(Integer.valueOf(23), london.forecast.get(0).high.getValue());
        assertEquals("Sunny", AwesomeService.getWeatherData(host.app, 6, false).condition.getValue());
        // The fetched data is cached under the location id, not the widget id.
        assertSame(london, WeatherCache.byLocation.get("london"));

        weather.put("london", json("Snow", -2));
        // Without force the cached object comes back even though the server now answers Snow; with
        // force the server is asked again.
        assertSame(london, AwesomeService.getWeatherData(host.app, 5, false));
        WeatherData forced = AwesomeService.getWeatherData(host.app, 5, true);
        assertEquals("Snow", forced.condition.getValue());

        server.stop(0);
        // With the server stopped, a forced fetch fails and the cached data is returned instead of
        // null.
        assertSame(forced, AwesomeService.getWeatherData(host.app, 5, true));
        prefs.edit().remove("myLoc").commit();
        // Once myLoc is removed, widget 6 has no location at all, so null comes back.
        assertNull(AwesomeService.getWeatherData(host.app, 6, false));
    }

    private Notification notification(int id) {
        NotificationManager manager =
                (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Robolectric's notification manager shadow gives null for an id that was never posted or
        // has been cancelled, and the assertNull checks depend on that.
        return shadowOf(manager).getNotification(id);
    }

    @Test
    public void batteryNotificationFollowsItsSetting() {
        prefs.edit().putBoolean("nBattery", true).commit();
        // Level 45 of scale 100 with status FULL. Notification id 2 carries the battery texts.
        host.app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_FULL));
        host.run();
        assertEquals("Battery Level: 45%", shadowOf(notification(2)).getContentTitle());
        assertEquals("Battery Status: Full", shadowOf(notification(2)).getContentText());

        prefs.edit().putBoolean("nBattery", false).commit();
        AwesomeService.requestRefresh(host.app, AppWidgetManager.INVALID_APPWIDGET_ID);
        // The assertion follows requestRefresh directly with no host.run(), so turning nBattery
        // off takes effect within that call.
        assertNull(notification(2));
    }

    @Test
    public void weatherNotificationShowsTemperatureInChosenUnit() throws Exception {
        prefs.edit().putBoolean("nWeather", true).putString("myLoc", "london").commit();
        AwesomeService.requestRefresh(host.app, AppWidgetManager.INVALID_APPWIDGET_ID);
        // The weather map is empty and nothing is cached for london yet, so no weather
        // notification (id 3) is posted.
        assertNull(notification(3));

        // Filling the cache directly means the server is never asked.
        WeatherCache.byLocation.put("london", new WeatherData(new JSONObject(json("Sunny", 21))));
        AwesomeService.requestRefresh(host.app, AppWidgetManager.INVALID_APPWIDGET_ID);
        assertEquals("Current Temperature: 21\u00B0", shadowOf(notification(3)).getContentTitle());
        assertEquals("Weather: Sunny", shadowOf(notification(3)).getContentText());

        prefs.edit().putBoolean("tempU", true).commit();
        AwesomeService.requestRefresh(host.app, AppWidgetManager.INVALID_APPWIDGET_ID);
        // tempU switches to Fahrenheit: 21 °C is 69.8 °F, shown as 69 rather than 70, so the
        // fraction is dropped.
        assertEquals("Current Temperature: 69\u00B0", shadowOf(notification(3)).getContentTitle());
    }
}
