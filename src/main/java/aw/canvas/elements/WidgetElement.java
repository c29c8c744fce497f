/*
 * Builds RemoteViews for one layout item that needs a real view, either to take taps or to show a
 * forecast condition. All the work happens in the constructor, and getViews hands the filled
 * RemoteViews to the caller.
 */
package aw.canvas.elements;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.RemoteViews;

import app.zenlefen.utils.ios7.AwesomeService;
import aw.widget.weather.WeatherData;
import aw.zenlefen.ios7.R;

import org.json.JSONObject;

/**
 * A layout item shown as a view over the bitmap: a full-size frame whose padding puts one
 * TextView at (x, y), in units of the 80 by 100 cell times the display density. Index n above 0
 * shows forecast entry n's condition; index 0 shows "text", and with "action" a tap starts
 * AwesomeService with the action "action:widgetId".
 */
public class WidgetElement {
    private final RemoteViews views;

    public WidgetElement(Context c, JSONObject item, int widgetId, int index) {
        // Positions scale by display density, not by AwesomeService.scale as in CanvasElement.
        float density = c.getResources().getDisplayMetrics().density;
        views = new RemoteViews(c.getPackageName(), R.layout.widgetelement);
        views.setViewPadding(R.id.elementFrame, (int) (item.optDouble("x", 0) * density),
                (int) (item.optDouble("y", 0) * density), 0, 0);
        // COMPLEX_UNIT_PX takes the value as pixels, hence the density factor: size 12 at density
        // 2 gives 24 px.
        views.setTextViewTextSize(R.id.elementText, TypedValue.COMPLEX_UNIT_PX,
                (float) item.optDouble("size", 12) * density);
        views.setTextColor(R.id.elementText, Color.parseColor(item.optString("color", "#FFFFFF")));

        String text;
        if (index > 0) {
            WeatherData day = ForecastElement.forecastDay(
                    AwesomeService.getWeatherData(c, widgetId, false), index);
            text = day == null ? null : day.condition.getValue();
        } else {
            text = item.optString("text", null);
            if (item.has("action")) {
                Intent intent = new Intent(c, AwesomeService.class);
                // For example, action 3 on widget 17 gives "3:17", so AwesomeService learns both
                // the action and the widget from the action string.
                intent.setAction(item.optInt("action") + ":" + widgetId);
                // All of these use request code 0, so their PendingIntents stay distinct only
                // because their actions differ; equal actions would share one PendingIntent.
                views.setOnClickPendingIntent(R.id.elementText,
                        PendingIntent.getService(c, 0, intent, 0));
            }
        }
        views.setTextViewText(R.id.elementText, text);
    }

    public RemoteViews getViews() {
        return views;
    }
}
