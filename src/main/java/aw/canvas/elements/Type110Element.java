/*
 * Draws the current temperature of the weather passed in at construction.
 */
package aw.canvas.elements;

import android.content.Context;

import aw.widget.weather.WeatherData;

import org.json.JSONObject;

/** Types 110 and 111: the current temperature. */
public class Type110Element extends CanvasElement {

    public Type110Element(Context c, JSONObject item, int widgetId, WeatherData weather) {
        super(c, item, widgetId, weather);
    }

    @Override
    protected String getText() {
        // No weather, or no temperature in it, draws nothing; 21 reads "21°", or "69°" in
        // Fahrenheit.
        return weather == null ? null : degrees(weather.temperature.getValue());
    }
}
