/*
 * Draws one forecast day as its name and temperatures, fetching the widget's weather at draw time
 * instead of taking it at construction.
 */
package aw.canvas.elements;

import android.content.Context;

import app.zenlefen.utils.ios7.AwesomeService;
import aw.widget.weather.WeatherData;

import org.json.JSONObject;

/** Type 101: the n-th such item shows forecast entry n, "day high°/low°". */
public class ForecastElement extends CanvasElement {
    private final int index;

    public ForecastElement(Context c, JSONObject item, int widgetId, int index) {
        super(c, item, widgetId);
        this.index = index;
    }

    /** Forecast entry index of the widget's weather, or null. */
    static WeatherData forecastDay(WeatherData weather, int index) {
        // Missing weather or an index past the list, such as 5 with 3 days, gives null.
        return weather == null || index >= weather.forecast.size() ? null
                : weather.forecast.get(index);
    }

    @Override
    protected String getText() {
        WeatherData day = forecastDay(
                AwesomeService.getWeatherData(context, widgetId, false), index);
        // For example, "Tue 22°/14°"; a missing day draws nothing.
        return day == null ? null : day.day.getValue() + " " + highLow(day);
    }
}
