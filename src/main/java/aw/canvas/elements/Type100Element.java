/*
 * Draws the current time or date, formatted anew on each draw.
 */
package aw.canvas.elements;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/** Type 100: the time or date in SimpleDateFormat "format", "HH:mm" by default. */
public class Type100Element extends CanvasElement {

    public Type100Element(Context c, JSONObject item, int widgetId) {
        super(c, item, widgetId);
    }

    @Override
    protected String getText() {
        // The formatter uses the default locale, and an invalid pattern throws
        // IllegalArgumentException; "HH:mm" at 9:05 pm gives "21:05".
        return new SimpleDateFormat(item.optString("format", "HH:mm")).format(new Date());
    }
}
