/*
 * Stands in for the launcher and the system in tests. It registers AwesomeReceiver as an installed
 * widget provider, binds widget ids, sends update broadcasts, and turns each requested service
 * start into a real AwesomeService start on one long-lived controller. run is the pump the tests
 * call after anything that may post work or start the service.
 */
package app.zenlefen.utils.ios7;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.RemoteViews;

import aw.zenlefen.ios7.R;

import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part that Robolectric leaves out: a launcher with this app's widget provider, and
 * the system starting AwesomeService for each start the app asks for.
 */
class Host {
    final Application app;
    final AppWidgetManager manager;
    final ShadowAppWidgetManager widgets;
    final ComponentName provider;
    ServiceController<AwesomeService> service;
    private int startId;

    Host() throws ClassNotFoundException {
        // HoloEverywhere's LayoutInflater looks these packages up before the sandbox loads them.
        for (String name : new String[] {"android.webkit.WebView", "android.view.View",
                "android.widget.TextView", "android.support.v4.view.ViewPager",
                "org.holoeverywhere.widget.TextView"}) {
            // Loading each class is all that is needed; no instances are made.
            Class.forName(name);
        }
        // The app's tasks run where they are started, so each start ends drawn.
        ShadowPausedAsyncTask.overrideExecutor(new java.util.concurrent.Executor() {
            @Override
            public void execute(Runnable command) {
                // Runs the task inline on the calling thread.
                command.run();
            }
        });
        app = RuntimeEnvironment.getApplication();
        manager = AppWidgetManager.getInstance(app);
        widgets = shadowOf(manager);
        provider = new ComponentName(app, AwesomeReceiver.class);
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = provider;
        info.initialLayout = R.layout.resizablewidget;
        // Without an installed provider, binding an id to it would not succeed.
        widgets.addInstalledProvider(info);
    }

    /** Binds widget id to this app, on the home screen or the keyguard. */
    void bind(int id, boolean keyguard) {
        Bundle options = new Bundle();
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_HOST_CATEGORY, keyguard
                ? AppWidgetProviderInfo.WIDGET_CATEGORY_KEYGUARD
                : AppWidgetProviderInfo.WIDGET_CATEGORY_HOME_SCREEN);
        // options carries the host category that the widget's options will report.
        manager.bindAppWidgetIdIfAllowed(id, provider, options);
    }

    /** The views last pushed to widget id. */
    RemoteViews pushed(int id) {
        // Reads private fields of ShadowAppWidgetManager by name, so a Robolectric change to those
        // fields breaks this method.
        Map<Integer, Object> infos = ReflectionHelpers.getField(widgets, "widgetInfos");
        return ReflectionHelpers.getField(infos.get(id), "lastRemoteViews");
    }

    /** Sends the widgets APPWIDGET_UPDATE, as a launcher does. */
    void update(int... ids) {
        // setPackage limits delivery to this app's receivers.
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .setPackage(app.getPackageName()).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids));
        run();
    }

    /** Lets the main thread run, starting AwesomeService for each start asked for meanwhile. */
    void run() {
        // Idling first runs the posted work, which may ask for service starts.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (service == null) {
                // Created once and reused, as a running service receives every later start.
                service = Robolectric.buildService(AwesomeService.class).create();
            }
            // startId counts up from 1 over the Host's life.
            service.withIntent(intent).startCommand(0, ++startId);
            // Work posted by this start may request more starts; the loop ends when none is
            // pending.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
