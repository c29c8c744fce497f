/*
 * Base class of the drawn layout items. The constructor reads position, size and colour from the
 * item's JSON once, scaled by AwesomeService.scale, and draw paints whatever text a subclass
 * returns; subclasses may override draw entirely. degrees and highLow format the numbers for the
 * weather items.
 */
package aw.canvas.elements;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.preference.PreferenceManager;

import app.zenlefen.utils.ios7.AwesomeService;
import aw.widget.weather.WeatherData;

import org.json.JSONObject;

/**
 * One item of a widget layout drawn on the widget's bitmap. x, y and size are in units of the 80
 * by 100 cell, times AwesomeService.scale; color is "#RRGGBB", white by default.
 */
public abstract class CanvasElement {
    protected final Context context;
    protected final JSONObject item;
    protected final int widgetId;
    protected final float x;
    protected final float y;
    protected final float size;
    /** The widget's weather, or null. */
    protected final WeatherData weather;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CanvasElement(Context c, JSONObject item, int widgetId) {
        this(c, item, widgetId, null);
    }

    public CanvasElement(Context c, JSONObject item, int widgetId, WeatherData weather) {
        this.context = c;
        this.weather = weather;
        this.item = item;
        this.widgetId = widgetId;
        // The scale is read here at construction, so elements must be rebuilt after
        // AwesomeService.scale changes.
        x = (float) item.optDouble("x", 0) * AwesomeService.scale;
        y = (float) item.optDouble("y", 0) * AwesomeService.scale;
        size = (float) item.optDouble("size", 12) * AwesomeService.scale;
        // Color.parseColor throws IllegalArgumentException for a malformed colour, which fails the
        // constructor.
        paint.setColor(Color.parseColor(item.optString("color", "#FFFFFF")));
        paint.setTextSize(size);
    }

    /** The text drawn at (x, y); null draws nothing. */
    protected abstract String getText();

    public void draw(Canvas canvas) {
        String text = getText();
        if (text != null) {
            // Canvas.drawText treats y as the text baseline, not its top.
            canvas.drawText(text, x, y, paint);
        }
    }

    /** A Celsius temperature with its degree sign, in Fahrenheit with pref "tempU". */
    protected String degrees(Integer celsius) {
        if (celsius == null) {
            return null;
        }
        boolean fahrenheit = PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("tempU", false);
        // Integer arithmetic truncates toward zero: 21 gives 189 / 5 = 37, plus 32 = 69; -5 gives
        // -9 + 32 = 23.
        return (fahrenheit ? celsius * 9 / 5 + 32 : celsius) + "\u00B0";
    }

    /** "high°/low°" of a forecast day, or null. */
    protected String highLow(WeatherData day) {
        // For example, high 24 and low 15 give "24°/15°".
        return day == null ? null
                : degrees(day.high.getValue()) + "/" + degrees(day.low.getValue());
    }
}
