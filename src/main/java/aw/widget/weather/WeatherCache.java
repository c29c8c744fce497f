/*
 * Shared weather store keyed by location; it is concurrent because the refresh thread of
 * WeatherManager writes while others read.
 */
package aw.widget.weather;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WeatherCache {
    /** Location id to its latest weather. */
    public static final Map<String, WeatherData> byLocation =
            new ConcurrentHashMap<String, WeatherData>();
}
