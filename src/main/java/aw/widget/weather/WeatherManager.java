/*
 * Fetches one location's weather as JSON from a server whose base URL the preferences may
 * override, caches it in WeatherCache and serves the cached copy until forced. refresh walks the
 * cache on a background thread and fetches stale entries again through the same path.
 */
package aw.widget.weather;

import android.content.Context;
import android.preference.PreferenceManager;

import app.zenlefen.utils.ios7.AppConstants;
import app.zenlefen.utils.ios7.JsonCache;
import app.zenlefen.utils.ios7.WidgetHelper;

import java.net.HttpURLConnection;
import java.util.Map;

import org.json.JSONObject;

/** Fetches weather per location id from the weather server and keeps it in WeatherCache. */
public class WeatherManager {
    private static WeatherManager instance;

    private final Context context;

    private WeatherManager(Context context) {
        this.context = context;
    }

    public static synchronized WeatherManager getInstance(Context c) {
        // One per running application.
        if (instance == null || instance.context != c.getApplicationContext()) {
            instance = new WeatherManager(c.getApplicationContext());
        }
        return instance;
    }

    /**
     * The cached weather of id unless forced or absent, else fetched and cached; the cached one
     * when the fetch fails. A null id has none.
     */
    public WeatherData getWeather(String id, boolean force) {
        if (id == null) {
            return null;
        }
        WeatherData cached = WeatherCache.byLocation.get(id);
        // force skips the cached value but still falls back to it when the fetch fails.
        if (cached != null && !force) {
            return cached;
        }
        try {
            String url = PreferenceManager.getDefaultSharedPreferences(context)
                    .getString("weatherUrl", AppConstants.weatherUrl);
            // The id is appended to the base URL unchanged.
            HttpURLConnection connection = WidgetHelper.openConnection(url + id);
            WeatherData wd;
            try {
                wd = new WeatherData(new JSONObject(JsonCache.readAll(connection.getInputStream())));
            } finally {
                // readAll has already closed the stream; disconnect runs even when reading or
                // parsing throws.
                connection.disconnect();
            }
            WeatherCache.byLocation.put(id, wd);
            return wd;
        } catch (Exception e) {
            // Any failure, in the network or in the JSON, returns the previous value, or null when
            // there was none.
            return cached;
        }
    }

    /** Off the main thread, fetches again each cached location older than minutes. */
    public void refresh(final int minutes) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Iterating a ConcurrentHashMap tolerates the puts that getWeather makes during
                // the loop.
                for (Map.Entry<String, WeatherData> e : WeatherCache.byLocation.entrySet()) {
                    // The long multiplier keeps the threshold from overflowing: 30 minutes is
                    // 1,800,000 ms, and 0 fetches every entry again.
                    if (System.currentTimeMillis() - e.getValue().time > minutes * 60000L) {
                        getWeather(e.getKey(), true);
                    }
                }
            }
        }).start();
    }
}
