/*
 * Draws the item's literal text for layout types that no other element handles.
 */
package aw.canvas.elements;

import android.content.Context;

import aw.widget.weather.WeatherData;

import org.json.JSONObject;

/** Any other type: its "text". */
public class DefaultElement extends CanvasElement {

    public DefaultElement(Context c, JSONObject item, int widgetId, WeatherData weather) {
        super(c, item, widgetId, weather);
    }

    @Override
    protected String getText() {
        // An absent "text" gives null, so draw paints nothing.
        return item.optString("text", null);
    }
}
