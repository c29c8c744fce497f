/*
 * Draws today's high and low, taken from the first forecast day.
 */
package aw.canvas.elements;

import android.content.Context;

import aw.widget.weather.WeatherData;

import org.json.JSONObject;

/** Type 113: today's high and low, from forecast entry 0. */
public class Type113Element extends CanvasElement {

    public Type113Element(Context c, JSONObject item, int widgetId, WeatherData weather) {
        super(c, item, widgetId, weather);
    }

    @Override
    protected String getText() {
        // Null weather or an empty forecast gives null, so nothing is drawn.
        return highLow(ForecastElement.forecastDay(weather, 0));
    }
}
