/*
 * Loads JSON assets through one application-wide instance, parsing each path once and serving
 * later calls from the map. Both methods that touch the map are synchronized, so concurrent loads
 * of one path parse it only once.
 */
package app.zenlefen.utils.ios7;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

/** JSON assets, each parsed once and kept by path. */
public class JsonCache {
    private static JsonCache instance;

    private final Context context;
    private final HashMap<String, JSONObject> cache = new HashMap<String, JSONObject>();

    private JsonCache(Context context) {
        this.context = context;
    }

    public static synchronized JsonCache getInstance(Context c) {
        if (instance == null) {
            // The application context is kept, so the singleton never holds an activity alive.
            instance = new JsonCache(c.getApplicationContext());
        }
        return instance;
    }

    /** The JSON object of asset path, or null when the asset is missing or not JSON. */
    public synchronized JSONObject loadJson(String path) {
        JSONObject json = cache.get(path);
        if (json == null) {
            try {
                json = new JSONObject(readAll(context.getAssets().open(path)));
            } catch (IOException e) {
                // Failures are not stored, so the next call for the same path tries the asset
                // again.
                return null;
            } catch (JSONException e) {
                return null;
            }
            cache.put(path, json);
        }
        return json;
    }

    public static String readAll(InputStream in) throws IOException {
        try {
            // The delimiter \A matches only at the start of input, so next() returns the whole
            // stream; an empty stream yields "", which then fails to parse as JSON.
            Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
            return scanner.hasNext() ? scanner.next() : "";
        } finally {
            in.close();
        }
    }
}
