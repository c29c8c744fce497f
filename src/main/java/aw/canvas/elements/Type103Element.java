/*
 * Draws a status dot whose colour follows an int preference, read again on every draw, so a stored
 * toggle state shows at the next redraw.
 */
package aw.canvas.elements;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.preference.PreferenceManager;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Types 103 to 105: a filled circle of radius size, coloured colors[state] for the int pref
 * "key" (the last colour for a state past the end); "color", else grey, without colors.
 */
public class Type103Element extends CanvasElement {

    public Type103Element(Context c, JSONObject item, int widgetId) {
        super(c, item, widgetId);
    }

    @Override
    protected String getText() {
        // Returns no text, because draw below is overridden and never calls this method.
        return null;
    }

    @Override
    public void draw(Canvas canvas) {
        JSONArray colors = item.optJSONArray("colors");
        String color = item.optString("color", "#808080");
        if (colors != null && colors.length() > 0) {
            int state = PreferenceManager.getDefaultSharedPreferences(context)
                    .getInt(item.optString("key"), 0);
            // The index is clamped into the array: with two colours, state 5 picks index 1 and
            // state -1 picks index 0.
            color = colors.optString(Math.max(0, Math.min(state, colors.length() - 1)));
        }
        // Sets the shared paint on each draw, which overrides the colour the constructor set from
        // "color".
        paint.setColor(Color.parseColor(color));
        canvas.drawCircle(x, y, size, paint);
    }
}
