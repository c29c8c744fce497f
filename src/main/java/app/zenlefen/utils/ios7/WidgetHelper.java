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

    public static HttpURLConnection openConnection(String s) throws IOException {
        URL url = new URL(s);
        HttpURLConnection httpUrlConnection = (HttpURLConnection) url.openConnection();
        httpUrlConnection.setUseCaches(false);
        httpUrlConnection.connect();
        return httpUrlConnection;
    }

    public static ArrayList<CanvasElement> parseWidgetItems(Context c, JSONObject data,
            int WIDGET_ID, WeatherData weather) {
        JSONArray array;
        ArrayList<CanvasElement> arraylist1 = new ArrayList<CanvasElement>();
        int index = 0;
        try {
            if (data != null) {
                array = data.getJSONArray("items");
            } else {
                return arraylist1;
            }

            for (int j = 0; j < array.length(); j++) {
                JSONObject e1 = array.getJSONObject(j);
                int type = e1.getInt("type");

                if (type == 1000) {
                    // type 1000 items are skipped here
                } else if (type == 100) {
                    arraylist1.add(new Type100Element(c, e1, WIDGET_ID));
                } else if (type == 101) {
                    arraylist1.add(new ForecastElement(c, e1, WIDGET_ID, ++index));
                } else if (type == 102) {
                    arraylist1.add(new Type102Element(c, e1, WIDGET_ID));
                } else if (type == 103) {
                    arraylist1.add(new Type103Element(c, e1, WIDGET_ID));
                } else if (type == 104) {
                    arraylist1.add(new Type103Element(c, e1, WIDGET_ID));
                } else if (type == 105) {
                    arraylist1.add(new Type103Element(c, e1, WIDGET_ID));
                } else if (type == 110) {
                    arraylist1.add(new Type110Element(c, e1, WIDGET_ID, weather));
                } else if (type == 111) {
                    arraylist1.add(new Type110Element(c, e1, WIDGET_ID, weather));
                } else if (type == 112) {
                    arraylist1.add(new Type112Element(c, e1, WIDGET_ID, weather));
                } else if (type == 113) {
                    arraylist1.add(new Type113Element(c, e1, WIDGET_ID, weather));
                } else {
                    arraylist1.add(new DefaultElement(c, e1, WIDGET_ID, weather));
                }
            }
        } catch (JSONException e) {
            return arraylist1;
        }

        return arraylist1;
    }

    public static ArrayList<WidgetElement> parseForecastItems(Context c, JSONObject data,
            int WIDGET_ID, boolean current) {
        JSONArray array;
        ArrayList<WidgetElement> arraylist;
        int index = 0;

        arraylist = new ArrayList<WidgetElement>();
        try {
            if (data != null) {
                array = data.getJSONArray("items");
            } else {
                return arraylist;
            }

            for (int j = 0; j < array.length(); j++) {
                JSONObject e1 = array.getJSONObject(j);
                int type = e1.getInt("type");
                if (type == 101) {
                    arraylist.add(new WidgetElement(c, e1, WIDGET_ID, ++index));
                }
            }

            if (!current) {
                return arraylist;
            }

            for (int j1 = 0; j1 < array.length(); j1++) {
                JSONObject e2 = array.getJSONObject(j1);
                int type = e2.getInt("type");

                if (type == 1000) {
                    arraylist.add(new WidgetElement(c, e2, WIDGET_ID, 0));
                }
            }
        } catch (JSONException e) {
            return arraylist;
        }

        return arraylist;
    }

    public static JSONObject loadCachedJson(Context c, String s) {
        JsonCache adScim;
        JSONObject json;

        adScim = JsonCache.getInstance(c);
        json = adScim.loadJson(AppConstants.dataDir + "/" + s + ".yo");

        return json;
    }

    public static void showMapLocation(Context c, MapView mapv,
            GeoPoint loc) {
        GeoPoint gp;
        ArrayList<OverlayItem> mapOverlays;
        IMapController mapController;
        ItemizedIconOverlay<OverlayItem> itemizedoverlay;
        DefaultResourceProxyImpl des;

        gp = loc;

        MapTileProviderBasic mapResource = new MapTileProviderBasic(c);
        mapResource.setTileSource(TileSourceFactory.MAPNIK);
        mapResource.clearTileCache();

        TilesOverlay Overlay = new TilesOverlay(mapResource, c);

        mapController = mapv.getController();
        mapController.setZoom(11);
        mapController.setCenter(gp);

        mapOverlays = new ArrayList<OverlayItem>();

        OverlayItem myItem = new OverlayItem("Location", "Description", gp);
        Drawable marker = c.getResources().getDrawable(R.drawable.coolpinsml);
        myItem.setMarker(marker);
        mapOverlays.add(myItem);

        des = new DefaultResourceProxyImpl(c);

        itemizedoverlay = new ItemizedIconOverlay<OverlayItem>(mapOverlays, marker,
                new ItemizedIconOverlay.OnItemGestureListener<OverlayItem>() {
                    @Override
                    public boolean onItemSingleTapUp(int index, OverlayItem item) {
                        return false;
                    }

                    @Override
                    public boolean onItemLongPress(int index, OverlayItem item) {
                        return false;
                    }
                }, des);

        mapv.getOverlays().add(Overlay);
        mapv.getOverlays().add(itemizedoverlay);
        mapv.invalidate();
    }

    public static void showBatteryNotification(Context c) {
        SharedPreferences pref;
        int batteryLevel;
        boolean notify;
        Notification notif;
        NotificationManager mNM;
        int icon;
        CharSequence tickerText = "";
        long when = System.currentTimeMillis();
        CharSequence contentTitle;
        CharSequence contentText;
        Intent notificationIntent;
        PendingIntent contentIntent;

        pref = PreferenceManager.getDefaultSharedPreferences(c);
        batteryLevel = pref.getInt("batteryLevel", 100);
        notify = pref.getBoolean("nBattery", false);

        mNM = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notify) {
            icon = c.getResources()
                    .getIdentifier("xb" + batteryLevel, "drawable", c.getPackageName());
            notif = new Notification(icon, tickerText, when);
            contentTitle = "Battery Level: " + batteryLevel + "%";
            contentText = "Battery Status: " + DeviceInfo.getInfo(c, 21);

            notificationIntent = new Intent(Intent.ACTION_MAIN);
            notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            notificationIntent.setComponent(new ComponentName("com.android.settings",
                    "com.android.settings.fuelgauge.PowerUsageSummary"));
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            contentIntent = PendingIntent.getActivity(c, 0, notificationIntent, 2);
            notif.flags = Notification.FLAG_ONGOING_EVENT;
            notif.setLatestEventInfo(c, contentTitle, contentText, contentIntent);
            mNM.notify(2, notif);

        } else if (!notify) {
            try {
                mNM.cancel(2);
            } catch (Exception b) {

            }
        }
    }

    public static void showWeatherNotification(Context c) {
        SharedPreferences pref;
        boolean notify;
        NotificationManager mNM;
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
        mNM = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);

        if (notify) {
            wd = WeatherCache.byLocation.get(pref.getString("myLoc", "Unknown"));

            if (wd == null || wd.condition.getValue() == null) {

            } else {

                temp = pref.getBoolean("tempU", false) ? String
                        .valueOf(wd.temperature.getValue() * 9 / 5 + 32)
                        : String.valueOf(wd.temperature.getValue());

                temp = temp.replace("-", "_");

                icon = c.getResources().getIdentifier("xw" + temp, "drawable", c.getPackageName());
                notif = new Notification(icon, tickerText, when);
                contentTitle = "Current Temperature: " + (pref.getBoolean("tempU", false) ? String
                        .valueOf(wd.temperature.getValue() * 9 / 5 + 32)
                        : String.valueOf(wd.temperature.getValue()))
                        + "\u00B0";
                contentText = "Weather: " + wd.condition.getValue();

                notificationIntent = new Intent();
                contentIntent = PendingIntent.getActivity(c, 0, notificationIntent, 2);
                notif.flags = Notification.FLAG_ONGOING_EVENT;
                notif.setLatestEventInfo(c, contentTitle, contentText, contentIntent);
                mNM.notify(3, notif);
            }
        } else if (!notify) {
            try {
                mNM.cancel(3);
            } catch (Exception b) {

            }
        }
    }

    public Camera getCamera(Context c) {
        return camera;
    }

    public void setCamera(Camera camera) {
        this.camera = camera;
    }
}
