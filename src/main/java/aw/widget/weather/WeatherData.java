/*
 * Parses one weather JSON object into nullable fields, recursing into its "forecast" array so that
 * each day is itself a WeatherData. time records when the object was built, and
 * WeatherManager.refresh compares against it.
 */
package aw.widget.weather;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One location's weather, or one forecast day, in Celsius. A value absent from the JSON reads
 * null.
 */
public class WeatherData {

    /**
     * Wraps a field so that callers see an absent value as a null getValue rather than a null
     * field.
     */
    public static class Value<T> {
        private final T value;

        Value(T value) {
            this.value = value;
        }

        public T getValue() {
            return value;
        }
    }

    public final Value<String> condition;
    public final Value<Integer> temperature;
    public final Value<String> day;
    public final Value<Integer> high;
    public final Value<Integer> low;
    /** The days from today on; entry 0 is today. */
    public final List<WeatherData> forecast = new ArrayList<WeatherData>();
    /** When it was fetched, in milliseconds. */
    final long time = System.currentTimeMillis();

    public WeatherData(JSONObject json) throws JSONException {
        condition = new Value<String>(json.optString("condition", null));
        temperature = intValue(json, "temperature");
        day = new Value<String>(json.optString("day", null));
        high = intValue(json, "high");
        low = intValue(json, "low");
        JSONArray days = json.optJSONArray("forecast");
        for (int i = 0; days != null && i < days.length(); i++) {
            // A forecast entry that is not an object throws JSONException, which fails the whole
            // parse.
            forecast.add(new WeatherData(days.getJSONObject(i)));
        }
    }

    private static Value<Integer> intValue(JSONObject json, String key) throws JSONException {
        // isNull is true for a missing key or a JSON null; getInt also accepts a numeric string
        // such as "21" and throws for other text.
        return new Value<Integer>(json.isNull(key) ? null : json.getInt(key));
    }
}
