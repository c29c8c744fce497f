/*
 * Static helpers for building widgets. They turn a JSON "items" array into drawable element
 * objects, load cached JSON from the data directory, and open uncached HTTP connections. They also
 * show a single location on an osmdroid map, and post or cancel ongoing battery and weather
 * notifications based on the default shared preferences. The shared instance holds only a Camera
 * reference, set and read through setCamera and getCamera.
 */
package app.zenlefen.utils.ios7;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.preference.PreferenceManager;

import aw.zenlefen.ios7.R;
import aw.canvas.elements.CanvasElement;
import aw.canvas.elements.DefaultElement;
import aw.canvas.elements.ForecastElement;
import aw.canvas.elements.Type100Element;
import aw.canvas.elements.Type102Element;
import aw.canvas.elements.Type103Element;
import aw.canvas.elements.Type110Element;
import aw.canvas.elements.Type112Element;
import aw.canvas.elements.Type113Element;
import aw.canvas.elements.WidgetElement;
import aw.widget.weather.WeatherCache;
import aw.widget.weather.WeatherData;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.osmdroid.DefaultResourceProxyImpl;
import org.osmdroid.api.IMapController;
import org.osmdroid.tileprovider.MapTileProviderBasic;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.OverlayItem;
import org.osmdroid.views.overlay.TilesOverlay;

public class WidgetHelper {

    public static WidgetHelper instance = new WidgetHelper();
    Camera camera = null;

    public static WidgetHelper getInstance() {
        return instance;
    }

    /**
     * connect() is called before returning, so the caller gets an open connection and must read
     * from it and disconnect it. Bad URLs and network errors are thrown as IOException.
     */
    public static HttpURLConnection openConnection(String address) throws IOException {
        URL url = new URL(address);
        HttpURLConnection httpUrlConnection = (HttpURLConnection) url.openConnection();
        httpUrlConnection.setUseCaches(false);
        httpUrlConnection.connect();
        return httpUrlConnection;
    }

    /**
     * The item "type" picks the element class: 1000 is skipped, 103 to 105 all use Type103Element,
     * 110 and 111 both use Type110Element, and unknown types fall back to DefaultElement.
     */
    public static ArrayList<CanvasElement> parseWidgetItems(Context c, JSONObject data,
            int widgetId, WeatherData weather) {
        JSONArray array;
        ArrayList<CanvasElement> elements = new ArrayList<CanvasElement>();
        int index = 0;
        try {
            if (data != null) {
                array = data.getJSONArray("items");
            } else {
                return elements;
            }

            for (int j = 0; j < array.length(); j++) {
                JSONObject item = array.getJSONObject(j);
                int type = item.getInt("type");

                if (type == 1000) {
                    // type 1000 items are skipped here
                } else if (type == 100) {
                    elements.add(new Type100Element(c, item, widgetId));
                } else if (type == 101) {
                    // Only forecast items get a running 1-based index; for types [100, 101, 102,
                    // 101] the two ForecastElements get 1 and 2.
                    elements.add(new ForecastElement(c, item, widgetId, ++index));
                } else if (type == 102) {
                    elements.add(new Type102Element(c, item, widgetId));
                } else if (type == 103) {
                    elements.add(new Type103Element(c, item, widgetId));
                } else if (type == 104) {
                    elements.add(new Type103Element(c, item, widgetId));
                } else if (type == 105) {
                    elements.add(new Type103Element(c, item, widgetId));
                } else if (type == 110) {
                    elements.add(new Type110Element(c, item, widgetId, weather));
                } else if (type == 111) {
                    elements.add(new Type110Element(c, item, widgetId, weather));
                } else if (type == 112) {
                    elements.add(new Type112Element(c, item, widgetId, weather));
                } else if (type == 113) {
                    elements.add(new Type113Element(c, item, widgetId, weather));
                } else {
                    elements.add(new DefaultElement(c, item, widgetId, weather));
                }
            }
        } catch (JSONException e) {
            // A missing "items" array, or an item without an integer "type", stops parsing; the
            // caller gets the elements built so far, not an empty list.
            return elements;
        }

        return elements;
    }

    /**
     * Two passes over the same array: the first adds every type 101 item with indices 1..n in
     * array order. When current is true, a second pass appends the type 1000 items with index 0,
     * so they always come after the forecasts wherever they sit in the JSON.
     */
    public static ArrayList<WidgetElement> parseForecastItems(Context c, JSONObject data,
            int widgetId, boolean current) {
        JSONArray array;
        ArrayList<WidgetElement> elements;
        int index = 0;

        elements = new ArrayList<WidgetElement>();
        try {
            if (data != null) {
                array = data.getJSONArray("items");
            } else {
                return elements;
            }

            for (int j = 0; j < array.length(); j++) {
                JSONObject item = array.getJSONObject(j);
                int type = item.getInt("type");
                if (type == 101) {
                    elements.add(new WidgetElement(c, item, widgetId, ++index));
                }
            }

            if (!current) {
                return elements;
            }

            for (int j1 = 0; j1 < array.length(); j1++) {
                JSONObject item = array.getJSONObject(j1);
                int type = item.getInt("type");

                if (type == 1000) {
                    elements.add(new WidgetElement(c, item, widgetId, 0));
                }
            }
        } catch (JSONException e) {
            // If a JSONException happens during either pass, the partial list is returned, as in
            // parseWidgetItems.
            return elements;
        }

        return elements;
    }

    public static JSONObject loadCachedJson(Context c, String name) {
        // The path is dataDir + "/" + name + ".yo"; a name of "w1" reads dataDir/w1.yo through the
        // JsonCache instance for this context.
        return JsonCache.getInstance(c).loadJson(AppConstants.dataDir + "/" + name + ".yo");
    }

    public static void showMapLocation(Context c, MapView mapView,
            GeoPoint loc) {
        ArrayList<OverlayItem> overlayItems;
        IMapController mapController;
        ItemizedIconOverlay<OverlayItem> itemizedOverlay;
        DefaultResourceProxyImpl resourceProxy;

        MapTileProviderBasic tileProvider = new MapTileProviderBasic(c);
        tileProvider.setTileSource(TileSourceFactory.MAPNIK);
        // A new tile provider is built and its cache cleared on every call, so tiles are fetched
        // again each time the map is shown.
        tileProvider.clearTileCache();

        TilesOverlay tilesOverlay = new TilesOverlay(tileProvider, c);

        mapController = mapView.getController();
        mapController.setZoom(11);
        mapController.setCenter(loc);

        overlayItems = new ArrayList<OverlayItem>();

        OverlayItem myItem = new OverlayItem("Location", "Description", loc);
        // One drawable serves as both the item's own marker and the overlay's default marker.
        Drawable marker = c.getResources().getDrawable(R.drawable.coolpinsml);
        myItem.setMarker(marker);
        overlayItems.add(myItem);

        resourceProxy = new DefaultResourceProxyImpl(c);

        itemizedOverlay = new ItemizedIconOverlay<OverlayItem>(overlayItems, marker,
                new ItemizedIconOverlay.OnItemGestureListener<OverlayItem>() {
                    // Both gesture handlers return false, so taps and long presses on the pin are
                    // not consumed and go on to the map.
                    @Override
                    public boolean onItemSingleTapUp(int index, OverlayItem item) {
                        return false;
                    }

                    @Override
                    public boolean onItemLongPress(int index, OverlayItem item) {
                        return false;
                    }
                }, resourceProxy);

        // Both overlays are appended, not replaced, so calling this again on the same MapView
        // stacks another tile layer and pin.
        mapView.getOverlays().add(tilesOverlay);
        mapView.getOverlays().add(itemizedOverlay);
        mapView.invalidate();
    }

    public static void showBatteryNotification(Context c) {
        SharedPreferences pref;
        int batteryLevel;
        boolean notify;
        Notification notif;
        NotificationManager notificationManager;
        int icon;
        CharSequence tickerText = "";
        long when = System.currentTimeMillis();
        CharSequence contentTitle;
        CharSequence contentText;
        Intent notificationIntent;
        PendingIntent contentIntent;

        pref = PreferenceManager.getDefaultSharedPreferences(c);
        // A level of 75 looks up the drawable "xb75"; getIdentifier returns 0 when no drawable has
        // that name.
        batteryLevel = pref.getInt("batteryLevel", 100);
        notify = pref.getBoolean("nBattery", false);

        notificationManager = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notify) {
            icon = c.getResources()
                    .getIdentifier("xb" + batteryLevel, "drawable", c.getPackageName());
            notif = new Notification(icon, tickerText, when);
            contentTitle = "Battery Level: " + batteryLevel + "%";
            contentText = "Battery Status: " + DeviceInfo.getInfo(c, 21);

            notificationIntent = new Intent(Intent.ACTION_MAIN);
            notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            // The tap target is the system settings battery usage screen, named by component;
            // FLAG_ACTIVITY_NEW_TASK is set because it is started from a notification.
            notificationIntent.setComponent(new ComponentName("com.android.settings",
                    "com.android.settings.fuelgauge.PowerUsageSummary"));
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            contentIntent = PendingIntent.getActivity(c, 0, notificationIntent, 2);
            // FLAG_ONGOING_EVENT keeps the notification from being swiped away. Id 2 means each
            // call replaces the same battery notification.
            notif.flags = Notification.FLAG_ONGOING_EVENT;
            notif.setLatestEventInfo(c, contentTitle, contentText, contentIntent);
            notificationManager.notify(2, notif);

        } else if (!notify) {
            try {
                // Cancelling with the preference off also removes a notification left from an
                // earlier call; any exception here is ignored.
                notificationManager.cancel(2);
            } catch (Exception e) {

            }
        }
    }

    public static void showWeatherNotification(Context c) {
        SharedPreferences pref;
        boolean notify;
        NotificationManager notificationManager;
        Notification notif;
        WeatherData wd;
        CharSequence tickerText = "";
        String temp;
        long when = System.currentTimeMillis();
        CharSequence contentTitle;
        CharSequence contentText;
        Intent notificationIntent;
        PendingIntent contentIntent;
        int icon;

        pref = PreferenceManager.getDefaultSharedPreferences(c);
        notify = pref.getBoolean("nWeather", false);
        notificationManager = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);

        if (notify) {
            // Weather is looked up in WeatherCache by the "myLoc" preference, using "Unknown" when
            // it is not set.
            wd = WeatherCache.byLocation.get(pref.getString("myLoc", "Unknown"));

            // With no cached data or no condition, nothing is posted or cancelled, so an earlier
            // weather notification stays as it was.
            if (wd == null || wd.condition.getValue() == null) {

            } else {

                // With "tempU" on, the value is converted with *9/5+32; for example, 20 becomes
                // 68.
                temp = pref.getBoolean("tempU", false) ? String
                        .valueOf(wd.temperature.getValue() * 9 / 5 + 32)
                        : String.valueOf(wd.temperature.getValue());

                // Resource names cannot contain '-', so -5 becomes "_5" and the icon looked up is
                // "xw_5".
                temp = temp.replace("-", "_");

                icon = c.getResources().getIdentifier("xw" + temp, "drawable", c.getPackageName());
                notif = new Notification(icon, tickerText, when);
                // The title works out the same converted temperature again and adds a degree sign.
                contentTitle = "Current Temperature: " + (pref.getBoolean("tempU", false) ? String
                        .valueOf(wd.temperature.getValue() * 9 / 5 + 32)
                        : String.valueOf(wd.temperature.getValue()))
                        + "\u00B0";
                contentText = "Weather: " + wd.condition.getValue();

                notificationIntent = new Intent();
                // The intent is empty, so tapping the notification opens no specific screen.
                contentIntent = PendingIntent.getActivity(c, 0, notificationIntent, 2);
                notif.flags = Notification.FLAG_ONGOING_EVENT;
                notif.setLatestEventInfo(c, contentTitle, contentText, contentIntent);
                // Id 3 is separate from the battery notification's id 2, so both can be shown
                // together and each can be cancelled on its own.
                notificationManager.notify(3, notif);
            }
        } else if (!notify) {
            try {
                notificationManager.cancel(3);
            } catch (Exception e) {

            }
        }
    }

    /**
     * The context is not used; this returns whatever setCamera last stored, or null if it was
     * never called.
     */
    public Camera getCamera(Context c) {
        return camera;
    }

    public void setCamera(Camera camera) {
        this.camera = camera;
    }
}
