/*
 * Renders the app's home-screen and lockscreen widgets as bitmaps and pushes them through
 * AppWidgetManager, running as a sticky started service. Receivers, settings observers and the
 * static requestRefresh and requestWidgetRefresh helpers all start it with an intent.
 * onStartCommand reads a refresh type, a widget id or an action string, then either renders at
 * once with a per-widget AsyncTask or appends ids to pendingWidgetIds for one QueueUpdateTask to
 * drain. Each render reads the widget's layout name and weather setting from the static prefs,
 * scales the decoded background, draws elements from WidgetHelper on it and adds further views to
 * the RemoteViews. prefs and prefsEditor are set in onCreate and scale in onStartCommand, so
 * getWeatherData and the tasks depend on both having run.
 */
package app.zenlefen.utils.ios7;

import android.annotation.SuppressLint;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.RemoteViews;

import aw.canvas.elements.CanvasElement;
import aw.canvas.elements.WidgetElement;
import aw.zenlefen.ios7.R;
import aw.widget.weather.WeatherData;
import aw.widget.weather.WeatherManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class AwesomeService extends Service {
    /**
     * Ids of non-lockscreen widgets waiting to be drawn; only QueueUpdateTask removes them, oldest
     * first. Synchronized, as ids are added on the main thread while the task removes them.
     */
    static List<Integer> pendingWidgetIds = Collections.synchronizedList(new ArrayList<Integer>());
    /**
     * Shared by the static getWeatherData, the tasks and the settings observers, and assigned in
     * onCreate.
     */
    static SharedPreferences prefs;
    static SharedPreferences.Editor prefsEditor;
    
    /**
     * The display density times the stored customScale, recomputed on every start command. It
     * multiplies every widget's pixel size.
     */
    public static float scale;
    /**
     * When true, drawBorder outlines each rendered widget.
     */
    public static boolean borderEnabled = false;
    
    /**
     * True while a QueueUpdateTask is draining the queue, so processQueue doesn't start a second
     * one. It is set on the worker thread and cleared in onPostExecute on the main thread.
     */
    boolean updating = false;
    
    /**
     * Decoded once in onCreate and scaled to each widget's size at render time.
     */
    Bitmap background;

    private AwesomeReceiver stateReceiver;
    private ScreenReceiver screenReceiver;
    private ContentObserver rotationWatcher;
    private ContentObserver brightnessWatcher;
        
    /**
     * Looks up the location stored for the widget under w<id>loc. The default, or myLoc in any
     * letter case, is replaced by the value stored under the myLoc key, which is null if nothing
     * is stored there. force is passed straight to WeatherManager.
     */
    public static WeatherData getWeatherData(Context context, int widgetId, boolean force) {
        String woeid = prefs.getString("w" + widgetId + "loc", "myLoc");
        if (woeid.equalsIgnoreCase("myLoc")) {
            woeid = prefs.getString("myLoc", null);
        }

        return WeatherManager.getInstance(context).getWeather(woeid, force);
    }

    private AppWidgetManager appWidgetManager;

    /**
     * Starts at most one drain at a time. Ids added while a drain runs are picked up by its loop
     * or by the recheck in its onPostExecute.
     */
    private void processQueue() {
        if (!updating) {
            new QueueUpdateTask().execute();
        }
    }
    
    /**
     * Refreshes weather, then walks every installed provider from this package. Only widgetId
     * INVALID_APPWIDGET_ID renders anything: lockscreen widgets always get their own
     * LockscreenWidgetTask, while other widgets each get a ResizableWidgetTask when now is true or
     * are queued for QueueUpdateTask when it is false. Any other widgetId only refreshes weather
     * and, when now is false, drains whatever is already queued.
     */
    private void refreshWidgets(int widgetId, boolean now) {
        WeatherManager.getInstance(getApplicationContext()).refresh(0);
        
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        for (AppWidgetProviderInfo widget : appWidgetManager.getInstalledProviders()) {
            if (widget != null && widget.provider != null
                    && widget.provider.getPackageName().equals(getPackageName())) {
                if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
                    if (now) {
                        for (int mWidgetId : appWidgetManager.getAppWidgetIds(widget.provider)) {
                            if (mWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                                if (isLockscreenWidget(mWidgetId)) {
                                    new LockscreenWidgetTask().execute(mWidgetId);
                                } else {
                                    new ResizableWidgetTask().execute(mWidgetId);
                                }
                                
                            }                        
                        }
                    } else {
                        for (int mWidgetId : appWidgetManager.getAppWidgetIds(widget.provider)) {
                            if (mWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                                if (isLockscreenWidget(mWidgetId)) {
                                    new LockscreenWidgetTask().execute(mWidgetId);
                                } else {
                                    pendingWidgetIds.add(mWidgetId);
                                }
                            }
                        }
                    }
                }
            }
        }

        if (!now) {
            processQueue();
        }
    }

    /**
     * Asks the service for a refresh through the refreshType extra and redraws both notifications.
     * Callers pass INVALID_APPWIDGET_ID, which is 0, and onStartCommand hands that to
     * refreshWidgets as the all-widgets case.
     */
    public static void requestRefresh(final Context context, final int refresh) {
        if (context == null) {
            return;
        }

        final Intent serviceIntent = new Intent(context, AwesomeService.class);
        serviceIntent.putExtra("refreshType", refresh);
        context.startService(serviceIntent);

        WidgetHelper.showBatteryNotification(context);
        WidgetHelper.showWeatherNotification(context);               
    }
    
    /**
     * Refreshes a single widget. The id goes in widgetID with no refreshType, so onStartCommand
     * sees refreshType -1 and falls through to the single-widget branch.
     */
    public static void requestWidgetRefresh(final Context context, final int widgetId) {
        if (context == null) {
            return;
        }

        final Intent serviceIntent = new Intent(context, AwesomeService.class);
        serviceIntent.putExtra("widgetID", widgetId);
        context.startService(serviceIntent);
    }
    
    /**
     * Draws a 3-pixel white outline along the canvas edges. It is called after all elements, so it
     * sits on top of them.
     */
    private void drawBorder(Canvas canvas) {
        if (!borderEnabled) { return; }
        
        Paint borderPaint = new Paint();
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(3);
        canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), borderPaint);
    }
    
    /**
     * Lockscreen widgets use their own layout and task. Host categories exist only from API 16, so
     * older devices always get false, and an id with no category option reads -1 and also gets
     * false. Relies on the appWidgetManager field set in onCreate.
     */
    @SuppressLint("NewApi")
    private boolean isLockscreenWidget(int widgetId) {
        if (Build.VERSION.SDK_INT < 16) { return false; }
        
        Bundle options = appWidgetManager.getAppWidgetOptions(widgetId);
        int category = options.getInt(AppWidgetManager.OPTION_APPWIDGET_HOST_CATEGORY, -1);
        
        if (category == AppWidgetProviderInfo.WIDGET_CATEGORY_KEYGUARD) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returning null makes the service start-only, so no client can bind to it.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Some of these broadcasts, such as time ticks, battery changes and screen on or off, reach
     * only receivers registered at runtime. For that reason registration lasts as long as the
     * service and is undone in onDestroy.
     */
    private void registerReceivers() {
        stateReceiver = new AwesomeReceiver();
        IntentFilter stateFilter = new IntentFilter();
        stateFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        stateFilter.addAction("android.media.RINGER_MODE_CHANGED");
        stateFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        stateFilter.addAction("android.intent.action.AIRPLANE_MODE");
        stateFilter.addAction(Intent.ACTION_TIME_TICK);
        stateFilter.addAction(Intent.ACTION_TIME_CHANGED);
        stateFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        stateFilter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        // ACTION_BATTERY_CHANGED is sticky, so the receiver gets the last battery state right
        // after it registers.
        stateFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(stateReceiver, stateFilter);

        screenReceiver = new ScreenReceiver();
        IntentFilter screenFilter = new IntentFilter();
        screenFilter.addAction(Intent.ACTION_SCREEN_ON);
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenReceiver, screenFilter);
    }
    
    private void registerSettingsObservers() {
        // Stores the accelerometer-rotation setting as rotateOn, using 0 when the setting is
        // missing, and redraws widgets only while the screen is on.
        rotationWatcher = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                prefsEditor.putInt("rotateOn", Settings.System.getInt(
                        getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0));
                prefsEditor.commit();
                
                PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
                if (powerManager.isScreenOn()) {
                    requestRefresh(getBaseContext(), AppWidgetManager.INVALID_APPWIDGET_ID);
                }
            }
        };

        // Passing true for notifyForDescendants also reports changes to URIs under this one.
        this.getContentResolver().registerContentObserver(Settings.System.getUriFor("accelerometer_rotation"), true, rotationWatcher);

        brightnessWatcher = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                try {
                    // SCREEN_BRIGHTNESS is read without a default and throws when missing. In that
                    // case brightOn keeps its old value, but the refresh below still runs.
                    int brightness = Settings.System.getInt(getContentResolver(),
                            Settings.System.SCREEN_BRIGHTNESS);
                    // Buckets the raw brightness: 0 gives 0, 1 to 49 gives 1, 50 to 199 gives 2,
                    // and 200 or more gives 3. For example, 120 stores 2.
                    if (brightness == 0) {
                        prefsEditor.putInt("brightOn", 0);
                    } else if (brightness < 50) {
                        prefsEditor.putInt("brightOn", 1);
                    } else if (brightness < 200) {
                        prefsEditor.putInt("brightOn", 2);
                    } else {
                        prefsEditor.putInt("brightOn", 3);
                    }

                    prefsEditor.commit();
                } catch (Settings.SettingNotFoundException e) {}
                
                PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);

                if (powerManager.isScreenOn()) {
                    requestRefresh(getBaseContext(), AppWidgetManager.INVALID_APPWIDGET_ID);
                }
            }
        };

        this.getContentResolver().registerContentObserver(Settings.System.getUriFor("screen_brightness"), true, brightnessWatcher);
    }

    @Override
    public void onCreate() {
        WeatherManager.getInstance(getApplicationContext());
        
        // The purgeable and input-shareable options let the system reclaim the decoded pixels
        // under memory pressure. Both flags are ignored from API 21.
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inInputShareable = true;
        opt.inPurgeable = true;
        background = BitmapFactory.decodeResource(getResources(), R.drawable.tbmp, opt);
        
        registerReceivers();
        registerSettingsObservers();

        // prefs and prefsEditor are assigned after the receivers and observers are registered.
        // Those reach them only from callbacks or service starts that run after onCreate returns.
        prefs = PreferenceManager.getDefaultSharedPreferences(this.getBaseContext());
        prefsEditor = prefs.edit();
        
        appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());

        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // Removes exactly what registerReceivers and registerSettingsObservers added.
        // Unregistering a receiver that was never registered would throw.
        unregisterReceiver(stateReceiver);
        unregisterReceiver(screenReceiver);
        getContentResolver().unregisterContentObserver(rotationWatcher);
        getContentResolver().unregisterContentObserver(brightnessWatcher);
        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int startid) {

    }

    /**
     * Renders one home-screen widget on a worker thread and pushes it on the main thread. widgetId
     * and widgetElements carry the results from doInBackground to onPostExecute.
     */
    public class ResizableWidgetTask extends AsyncTask<Integer, Integer, Bitmap> {

        Integer widgetId;
        ArrayList<WidgetElement> widgetElements;
        
        @Override
        protected Bitmap doInBackground(Integer... params) {
            widgetId = params[0];

            return renderBitmap(widgetId);
        }

        protected void onPostExecute(Bitmap bmp) {
            updateWidget(bmp);

            super.onPostExecute(bmp);
        };

        /**
         * A null bitmap updates nothing. The bitmap is recycled only after updateAppWidget has
         * been given the views.
         */
        protected void updateWidget(Bitmap bmp) {
            if (bmp != null) {
                RemoteViews views = new RemoteViews(getPackageName(), R.layout.resizablewidget);
                AppWidgetManager appWidgetManager = AppWidgetManager
                        .getInstance(getApplicationContext());

                views.setImageViewBitmap(R.id.mainCanvas, bmp);
                
                applyElements(views);

                appWidgetManager.updateAppWidget(widgetId, views);
                bmp.recycle();
            }
        }

        /**
         * The widget's layout name comes from w<id>, defaulting to toggle1x1. Its last character
         * gives the height in cells and its third-from-last the width, one digit each. toggle1x1
         * is 1 by 1, so at scale 2 the bitmap is 160 by 200 pixels, and a name ending in 4x2 gives
         * 640 by 400. Weather is loaded unless w<id>w is false, and never with a forced fetch.
         */
        private Bitmap renderBitmap(int widgetId) {
            String widget = prefs.getString("w" + widgetId, "toggle1x1");

            WeatherData wd = null;
            if (prefs.getBoolean("w" + widgetId + "w", true)) {
                wd = getWeatherData(getBaseContext(), widgetId, false);
            }

            int heightName = Integer.parseInt(String.valueOf(widget.charAt(widget.length() - 1)));
            int widthName = Integer.parseInt(String.valueOf(widget.charAt(widget.length() - 3)));

            Bitmap bmp = Bitmap.createScaledBitmap(background, (int) (widthName * 80 * scale),
                    (int) (heightName * 100 * scale), false);
            final Canvas c = new Canvas(bmp);
            
            JSONObject widgetItem = WidgetHelper.loadCachedJson(getApplicationContext(), widget);
            ArrayList<CanvasElement> elements = WidgetHelper.parseWidgetItems(getApplicationContext(), widgetItem, widgetId, wd);
            // These views are built here on the worker thread but attached to the RemoteViews
            // later, in onPostExecute.
            widgetElements = WidgetHelper.parseForecastItems(getApplicationContext(), widgetItem, widgetId, true);
            
            // Drawn in list order, so later elements paint over earlier ones.
            for (int index = 0; index < elements.size(); index++) {
                elements.get(index).draw(c);
            }
            
            drawBorder(c);
            return bmp;
        }
        
        /**
         * Clears rlMain first, so each update replaces the previous views instead of stacking on
         * them. The list is emptied after the views are added, so a second call would add nothing.
         */
        private void applyElements(RemoteViews rv) {
            rv.removeAllViews(R.id.rlMain);
            if (widgetElements == null) { return; }
            for (int index = 0; index < widgetElements.size(); index ++) {
                 rv.addView(R.id.rlMain, widgetElements.get(index).getViews());
            }
            
            widgetElements.clear();
        }
     }

    /**
     * Follows the same steps as ResizableWidgetTask but uses the lockscreen layout and passes
     * false to parseForecastItems. Every keyguard widget is drawn by this task, in both refresh
     * modes.
     */
    public class LockscreenWidgetTask extends AsyncTask<Integer, Integer, Bitmap> {

        Integer widgetId;
        ArrayList<WidgetElement> widgetElements;
        
        @Override
        protected Bitmap doInBackground(Integer... params) {
            widgetId = params[0];

            return renderBitmap(widgetId);
        }

        protected void onPostExecute(Bitmap bmp) {
            updateWidget(bmp);

            super.onPostExecute(bmp);
        };

        protected void updateWidget(Bitmap bmp) {
            if (bmp != null) {
                RemoteViews views = new RemoteViews(getPackageName(), R.layout.lockscreenwidget);
                AppWidgetManager appWidgetManager = AppWidgetManager
                        .getInstance(getApplicationContext());

                views.setImageViewBitmap(R.id.mainCanvas, bmp);
                applyElements(views);
                
                appWidgetManager.updateAppWidget(widgetId, views);
                bmp.recycle();
            }
        }

        private Bitmap renderBitmap(int widgetId) {
            String widget = prefs.getString("w" + widgetId, "toggle1x1");

            WeatherData wd = null;
            if (prefs.getBoolean("w" + widgetId + "w", true)) {
                wd = getWeatherData(getBaseContext(), widgetId, false);
            }

            int heightName = Integer.parseInt(String.valueOf(widget.charAt(widget.length() - 1)));
            int widthName = Integer.parseInt(String.valueOf(widget.charAt(widget.length() - 3)));

            Bitmap bmp = Bitmap.createScaledBitmap(background, (int) (widthName * 80 * scale),
                    (int) (heightName * 100 * scale), false);
            final Canvas c = new Canvas(bmp);

            JSONObject widgetItem = WidgetHelper.loadCachedJson(getApplicationContext(), widget);
            ArrayList<CanvasElement> elements = WidgetHelper.parseWidgetItems(getApplicationContext(), widgetItem, widgetId, wd);
            widgetElements = WidgetHelper.parseForecastItems(getApplicationContext(), widgetItem, widgetId, false);
            
            for (int index = 0; index < elements.size(); index++) {
                elements.get(index).draw(c);
            }

            drawBorder(c);
            return bmp;
        }

        private void applyElements(RemoteViews rv) {
            rv.removeAllViews(R.id.rlMain);
            if (widgetElements == null) { return; }
            for (int index = 0; index < widgetElements.size(); index ++) {
                 rv.addView(R.id.rlMain, widgetElements.get(index).getViews());
            }
            
            widgetElements.clear();
        }
     }
    
    /**
     * Drains pendingWidgetIds one id at a time on a single worker thread, pushing each widget as
     * soon as it is drawn. Queued widgets therefore render one after another instead of in
     * parallel tasks.
     */
    public class QueueUpdateTask extends AsyncTask<Integer, Integer, Bitmap> {

        Integer widgetId;
        Bitmap lastBitmap = null;
        ArrayList<WidgetElement> widgetElements;
        
        @Override
        protected Bitmap doInBackground(Integer... params) {
            // Marks a drain as in progress until onPostExecute clears it.
            updating = true;

            while (!pendingWidgetIds.isEmpty()) {
                // remove(0) takes the oldest id. The synchronized list makes each removal atomic
                // against additions from the main thread.
                widgetId = pendingWidgetIds.remove(0);               
                if (widgetId == null) { continue; }               
            
                lastBitmap = renderBitmap(widgetId);
                // publishWidget is called directly on the worker thread after each render, so each
                // widget is updated before the next id is taken.
                publishWidget(0);
            }
            
            // Only the last bitmap is returned, and onPostExecute doesn't draw it.
            return lastBitmap;
        }

        protected void onPostExecute(Bitmap bmp) {
            updating = false;
            // Ids queued after the loop ended but before this reset found the flag still set.
            if (!pendingWidgetIds.isEmpty()) { processQueue(); }
            
            super.onPostExecute(bmp);
        };

        @Override
        protected void onProgressUpdate(Integer... progress) {
            publishWidget(progress);
        }
        
        /**
         * Always uses the home-screen layout, because this class never queues lockscreen ids.
         * widgetId and lastBitmap are the values from the current loop pass.
         */
        protected void publishWidget(Integer... progress) {
            AppWidgetManager appWidgetManager = AppWidgetManager
                    .getInstance(getApplicationContext());
            RemoteViews views = new RemoteViews(getPackageName(), R.layout.resizablewidget);

            views.setImageViewBitmap(R.id.mainCanvas, lastBitmap);
            applyElements(views);
            
            appWidgetManager.updateAppWidget(widgetId, views);

            super.onProgressUpdate(progress);
        }

        /**
         * The same rendering as ResizableWidgetTask.renderBitmap, including passing true to
         * parseForecastItems.
         */
        private Bitmap renderBitmap(int widgetId) {
            String widget = prefs.getString("w" + widgetId, "toggle1x1");

            WeatherData wd = null;
            if (prefs.getBoolean("w" + widgetId + "w", true)) {
                wd = getWeatherData(getBaseContext(), widgetId, false);
            }

            int heightName = Integer.parseInt(String.valueOf(widget.charAt(widget.length() - 1)));
            int widthName = Integer.parseInt(String.valueOf(widget.charAt(widget.length() - 3)));

            Bitmap bmp = Bitmap.createScaledBitmap(background, (int) (widthName * 80 * scale),
                    (int) (heightName * 100 * scale), false);
            final Canvas c = new Canvas(bmp);
            
            JSONObject widgetItem = WidgetHelper.loadCachedJson(getApplicationContext(), widget);
            ArrayList<CanvasElement> elements = WidgetHelper.parseWidgetItems(getApplicationContext(), widgetItem, widgetId, wd);
            widgetElements = WidgetHelper.parseForecastItems(getApplicationContext(), widgetItem, widgetId, true);
            
            for (int index = 0; index < elements.size(); index++) {
                elements.get(index).draw(c);
            }
            
            drawBorder(c);
            return bmp;
        }
        
        private void applyElements(RemoteViews rv) {
            rv.removeAllViews(R.id.rlMain);
            if (widgetElements == null) { return; }
            for (int index = 0; index < widgetElements.size(); index ++) {
                 rv.addView(R.id.rlMain, widgetElements.get(index).getViews());
            }
            
            widgetElements.clear();
        }
     }
    
    /**
     * A null intent, as on a sticky restart, does nothing. Otherwise the display scale is
     * refreshed first and then a path is chosen. With powerU false, home-screen work goes through
     * the queue; with it true, each widget gets its own ResizableWidgetTask at once. Lockscreen
     * widgets always get a LockscreenWidgetTask.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) { return Service.START_STICKY; }
    
        // Both extras default to -1. requestRefresh sets only refreshType, and
        // requestWidgetRefresh sets only widgetID.
        int refreshType = intent.getIntExtra("refreshType", -1);
        int widgetId = intent.getIntExtra("widgetID", -1);

        String event = intent.getAction();
        
        scale = getResources().getDisplayMetrics().density * prefs.getFloat("customScale", 1);

        if (!prefs.getBoolean("powerU", false)) {        
            // An action string has the form code:widgetId; for example, 3:57 gives action code 3
            // for widget 57. The code goes to WidgetUpdater.handleAction, then that widget is
            // redrawn. A string without a colon, or with a part that isn't a number, throws, and
            // the empty catch drops the rest of the request.
            if (event != null) {
                try {
                    String[] eventData = event.split(":");
        
                    int actionCode = Integer.parseInt(eventData[0]);
                    int actionWidgetId = Integer.parseInt(eventData[1]);
                    
                    WidgetUpdater.handleAction(getBaseContext(), prefs, prefsEditor, actionCode);
                    
                    if (isLockscreenWidget(actionWidgetId)) {
                        new LockscreenWidgetTask().execute(actionWidgetId);
                    } else {
                        pendingWidgetIds.add(actionWidgetId);
                        processQueue();
                    }
                } catch (Exception ex) {}
            } else {
                // refreshType is checked first, so the 0 from requestRefresh refreshes every
                // widget even when a widget id is also present.
                if (refreshType >= 0) {
                    refreshWidgets(refreshType, false);
                } else if (widgetId != -1) {
                    if (isLockscreenWidget(widgetId)) {
                        new LockscreenWidgetTask().execute(widgetId);
                    } else {
                        pendingWidgetIds.add(widgetId);
                        processQueue();
                    }
                }
            }
        } else {
            // Parses the action the same way as above, but renders the widget at once instead of
            // queuing it.
            if (event != null) {
                try {
                    String[] eventData = event.split(":");
        
                    int actionCode = Integer.parseInt(eventData[0]);
                    int actionWidgetId = Integer.parseInt(eventData[1]);
                    
                    WidgetUpdater.handleAction(getBaseContext(), prefs, prefsEditor, actionCode);
                    
                    if (isLockscreenWidget(actionWidgetId)) {
                        new LockscreenWidgetTask().execute(actionWidgetId);
                    } else {
                        new ResizableWidgetTask().execute(actionWidgetId);
                    }
                } catch (Exception ex) {}
            } else {
                if (refreshType >= 0) {
                    refreshWidgets(refreshType, true);
                } else if (widgetId != -1) {
                    if (isLockscreenWidget(widgetId)) {
                        new LockscreenWidgetTask().execute(widgetId);
                    } else {
                        new ResizableWidgetTask().execute(widgetId);
                    }
                }
            }
        }

        // START_STICKY asks the system to recreate the service after it is killed, delivering a
        // null intent.
        return Service.START_STICKY;
    }
}
