/*
 * Starts the app: it stores the activity in AppGlobals, shows the settings screen, initialises the
 * billing and reward networks through AdRewardManager, then asks for an AwesomeService run.
 * onDestroy releases billing and Tapjoy, and the sign-in callbacks only log.
 */
package app.zenlefen.utils.ios7;

import android.appwidget.AppWidgetManager;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.util.Log;
import android.widget.FrameLayout;

import aw.zenlefen.ios7.R;

/** The launcher: shows the settings and sets up the ads, billing and the widget service. */
public class MainActivity extends CloudActivity {

    public static class SettingsFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.settings);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs first, so the preferences in AppGlobals exist before any of the setup below.
        AppGlobals.init(this);

        // HoloEverywhere installs its content view at the latest in onPostCreate, dropping what
        // android.R.id.content held; installed now, the settings stay beside it.
        setContentView(new FrameLayout(this));
        // Puts the settings fragment into android.R.id.content.
        getFragmentManager().beginTransaction()
                .replace(android.R.id.content, new SettingsFragment()).commit();

        AdRewardManager ads = AdRewardManager.getInstance();
        ads.initIab();
        ads.initTapjoy();
        ads.initMetaps();
        ads.initSponsorPay();
        ads.initAdColony();
        ads.initMillennial();
        ads.startDirectTap();

        // INVALID_APPWIDGET_ID ties the request to no single widget.
        AwesomeService.requestRefresh(this, AppWidgetManager.INVALID_APPWIDGET_ID);
    }

    @Override
    protected void onDestroy() {
        // Billing and Tapjoy are released on each destroy, so a recreated activity initialises
        // them again in onCreate.
        AdRewardManager.getInstance().disposeIab();
        AdRewardManager.getInstance().shutdownTapjoy();
        super.onDestroy();
    }

    @Override
    public void onSignInFailed() {
        Log.i(logTag, "Sign-in failed");
    }

    @Override
    public void onSignInSucceeded() {
        Log.i(logTag, "Signed in");
    }
}
