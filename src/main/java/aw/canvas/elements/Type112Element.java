/*
 * Draws the current condition text of the weather given at construction.
 */
package aw.canvas.elements;

import android.content.Context;

import aw.widget.weather.WeatherData;

import org.json.JSONObject;

/** Type 112: the current condition. */
public class Type112Element extends CanvasElement {

    public Type112Element(Context c, JSONObject item, int widgetId, WeatherData weather) {
        super(c, item, widgetId, weather);
    }

    @Override
    protected String getText() {
        // Null weather or an absent condition gives null, so nothing is drawn.
        return weather == null ? null : weather.condition.getValue();
    }
}
