/*
 * Robolectric tests that run the real MainActivity and AdRewardManager against a Host, checking
 * startup, coin thresholds and the premium purchase through the default preferences and toasts.
 * Each test builds a fresh Host and then the activity. ads is the single shared AdRewardManager,
 * so state in it and in the preferences carries from one step to the next.
 */
package app.zenlefen.utils.ios7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.preference.PreferenceFragment;
import android.widget.TextView;

import com.android.vending.billing.IabHelper;

import net.metaps.sdk.f;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private Host host;
    private MainActivity activity;
    private final AdRewardManager ads = AdRewardManager.getInstance();

    @Before
    public void setUp() throws Exception {
        // The Host comes first because its class loading and executor swap must happen before the
        // activity's onCreate.
        host = new Host();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // IabHelper.paid is static, so a paid test would otherwise leak into later tests.
        IabHelper.paid = false;
    }

    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    @Test
    public void startShowsSettingsAndStartsTheApp() {
        // Peeked before run, which consumes the queued starts; this is the start that onCreate
        // asked for.
        Intent service = shadowOf(host.app).peekNextStartedService();
        host.run();

        assertSame(activity, AppGlobals.getActivity());
        assertEquals(AwesomeService.class.getName(), service.getComponent().getClassName());
        Fragment settings = activity.getFragmentManager().findFragmentById(android.R.id.content);
        assertEquals("Fahrenheit",
                ((PreferenceFragment) settings).findPreference("tempU").getTitle().toString());
        // The failed sign-in is logged under the tag BaseGameActivity.
        assertEquals("Sign-in failed", ShadowLog.getLogsForTag("BaseGameActivity").get(0).msg);
    }

    @Test
    public void coinsUnlockLevelsAtTheirThresholds() {
        // The totals after each step are 19, 20, 30, 50 and 99: level 1 unlocks at 20, level 2 by
        // 30, level 3 by 50 and level 4 by 99.
        int[] coins = {19, 1, 10, 20, 49};
        boolean[][] unlocked = {{false, false, false, false}, {true, false, false, false},
                {true, true, false, false}, {true, true, true, false}, {true, true, true, true}};
        // Resets the coin total, because the preferences may hold coins from earlier steps.
        AppGlobals.editor.putInt("acc", 0).commit();
        for (int i = 0; i < coins.length; i++) {
            ads.addCoins(coins[i]);
            for (int level = 0; level < 4; level++) {
                assertEquals("level " + (level + 1) + " at step " + i, unlocked[i][level],
                        AppGlobals.prefs.getBoolean("l" + (level + 1), false));
            }
        }

        ads.a(5, new f("offer"));
        // 99 plus the 5 Metaps coins.
        assertEquals(104, AppGlobals.prefs.getInt("acc", 0));
        assertEquals("You've just earned  5 coins from Metaps", toast());
        ads.earnedTapPoints(7);
        // Tapjoy coins arrive only once the main looper has run.
        host.run();
        // 104 plus 7.
        assertEquals(111, AppGlobals.prefs.getInt("acc", 0));
        assertEquals("You've just earned  7 coins from Tapjoy", toast());
    }

    @Test
    public void premiumUnlocksOnlyWhenPaid() {
        // Drains the startup work before the purchase flow begins.
        host.run();
        ads.showAdColonyVideo(0);
        assertEquals(1, ShadowLog.getLogsForTag("AdColony").size());
        ads.launchPurchase();
        host.run();
        // Without payment, the purchase leaves premium off.
        assertFalse(AppGlobals.prefs.getBoolean("pm", false));

        IabHelper.paid = true;
        ads.launchPurchase();
        host.run();
        assertTrue(AppGlobals.prefs.getBoolean("pm", false));
        assertEquals(1000, AppGlobals.prefs.getInt("acc", 0));
        for (int level = 1; level <= 4; level++) {
            assertTrue(AppGlobals.prefs.getBoolean("l" + level, false));
        }
        assertEquals("Thank You For Purchasing Toggle Widgets!", toast());
        ads.showAdColonyVideo(0);
        // Still one AdColony log: once premium is on, the video request logs nothing more.
        assertEquals(1, ShadowLog.getLogsForTag("AdColony").size());
    }
}
