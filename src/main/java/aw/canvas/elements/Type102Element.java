/*
 * Draws the stored battery level as a percentage.
 */
package aw.canvas.elements;

import android.content.Context;
import android.preference.PreferenceManager;

import org.json.JSONObject;

/** Type 102: the battery percent AwesomeReceiver stores. */
public class Type102Element extends CanvasElement {

    public Type102Element(Context c, JSONObject item, int widgetId) {
        super(c, item, widgetId);
    }

    @Override
    protected String getText() {
        // Before any level is stored, the default 0 shows as "0%"; a stored 57 shows as "57%".
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("batteryPercent", 0)
                + "%";
    }
}
