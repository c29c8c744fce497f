/*
 * A single shared instance connects several ad and offer SDKs and in-app billing to one coin
 * balance and a set of unlock flags, all kept in AppGlobals preferences. Reward callbacks from
 * Metaps, Tapjoy and SponsorPay all go through addCoins, which commits the new "acc" total and
 * then recomputes the level flags "l1" to "l4" in updateLevelUnlocks. Billing starts with initIab,
 * whose setup listener calls queryInventory; owned items and finished purchases both end in
 * unlockPremium. The purchaseInProgress flag lets only one billing request run at a time; each
 * billing listener clears it.
 */
package app.zenlefen.utils.ios7;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;

import aw.zenlefen.ios7.R;

import com.android.vending.billing.IabHelper;
import com.android.vending.billing.IabResult;
import com.android.vending.billing.Inventory;
import com.android.vending.billing.Purchase;
import com.directtap.DirectTap;
import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.as;
import com.millennialmedia.android.MMSDK;
import com.tapjoy.TapjoyAwardPointsNotifier;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyDailyRewardAdNotifier;
import com.tapjoy.TapjoyEarnedPointsNotifier;
import com.tapjoy.TapjoyNotifier;
import com.tapjoy.TapjoySpendPointsNotifier;
import com.tapjoy.TapjoyVideoNotifier;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.holoeverywhere.widget.Toast;

public class AdRewardManager implements TapjoyAwardPointsNotifier, TapjoyDailyRewardAdNotifier,
        TapjoyEarnedPointsNotifier, TapjoyNotifier, TapjoySpendPointsNotifier, TapjoyVideoNotifier,
        net.metaps.sdk.g {

    /**
     * Created eagerly, so every SDK callback registered with this object reads and writes the same
     * billing flags and IAB helper.
     */
    private static final AdRewardManager instance = new AdRewardManager();
    /**
     * The same array is given to AdColony.configure and indexed by showAdColonyVideo, so a zone
     * index means the same zone in both places; an index outside 0..1 throws
     * ArrayIndexOutOfBoundsException.
     */
    private static final String[] adColonyZoneIds =
            {"YOUR_ADCOLONY_ZONE_ID_1", "YOUR_ADCOLONY_ZONE_ID_2"};
    private String metapsUserId = "USER0000";
    private String metapsRewardId = "REWARD01";

    public IabHelper iabHelper = null;

    /**
     * Nothing in this class sets this back to false after it becomes true, so one bad setup blocks
     * queryInventory and launchPurchase until the process restarts.
     */
    private boolean iabSetupFailed = false;
    /**
     * Set when an inventory query or purchase flow starts and cleared by the listener that ends
     * it, so a second request made while one is running is ignored.
     */
    private boolean purchaseInProgress = false;

    public static AdRewardManager getInstance() {
        return instance;
    }

    public void showAdColonyVideo(int zoneIndex) {
        // "l1" is set by unlockPremium and also once the balance reaches 20 coins, so a player at
        // that point no longer sees these videos.
        if (AppGlobals.prefs.getBoolean("l1", false)) {
            return;
        }
        as video = new as(adColonyZoneIds[zoneIndex]);
        video.e();
    }

    // Metaps

    public void log(String string) {
    }

    /**
     * Metaps reward callback: the amount i is credited as coins and announced in a toast;
     * returning true is the value the callback gives back for every reward.
     */
    @Override
    public boolean a(int i, net.metaps.sdk.f ad) {
        log("Success: " + i + " " + ad.d());
        addCoins(i);
        showToast("You've just earned  " + i + " coins from Metaps");
        return true;
    }

    @Override
    public boolean a(net.metaps.sdk.f ad) {
        log("Fail: " + ad.d());
        return true;
    }

    // Metaps
    public void initMetaps() {
        try {
            // SDK setup errors are printed and swallowed so the caller goes on; loadMetapsOffers
            // runs this again before every offer load.
            net.metaps.sdk.a_2.a(AppGlobals.getActivity(), this, "YOUR_METAPS_CLIENT_ID",
                    "YOUR_METAPS_APP_ID", "YOUR_METAPS_APP_KEY", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Shared Functions
    public void addCoins(int i) {
        // Read, add and write back. For example, a balance of 25 plus 10 gives 35;
        // updateLevelUnlocks then sets "l1" and "l2". A negative i lowers the balance, and nothing
        // guards against int overflow.
        AppGlobals.editor.putInt("acc", AppGlobals.prefs.getInt("acc", 0) + i);
        AppGlobals.editor.commit();

        // Runs after the commit, so updateLevelUnlocks reads the new total.
        updateLevelUnlocks();
    }

    public void showToast(String string) {
        Toast.makeText(AppGlobals.getContext(), string, Toast.LENGTH_LONG).show();
    }

    // Metaps
    public void loadMetapsOffers() {
        try {
            initMetaps();
            net.metaps.sdk.a_2.a(AppGlobals.getActivity(), metapsUserId, metapsRewardId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void refreshMetaps() {
        log("Metaps Refreshing");
        try {
            net.metaps.sdk.a_2.a();
        } catch (Exception e2) {
            log("Refresh Error " + e2);
            e2.printStackTrace();
        }
    }

    // Tapjoy
    @Override
    public void getAwardPointsResponse(String string, int i) {

    }

    @Override
    public void getAwardPointsResponseFailed(String string) {

    }

    @Override
    public void getDailyRewardAdResponse() {
        // The daily reward ad is shown as soon as the SDK reports it is ready.
        TapjoyConnect.getTapjoyConnectInstance().showDailyRewardAd();
    }

    @Override
    public void getDailyRewardAdResponseFailed(int error) {

    }

    /**
     * Earned points are turned into coins by spending the same amount right away;
     * getSpendPointsResponse does the crediting, and an amount of zero or less is ignored.
     */
    @Override
    public void earnedTapPoints(int amount) {
        if (amount > 0) {
            TapjoyConnect.getTapjoyConnectInstance().spendTapPoints(amount, this);
        }
    }

    @Override
    public void getSpendPointsResponse(String string, int i) {
        // Credits whatever integer the spend response carries, so this callback is where Tapjoy
        // coins are added to "acc".
        addCoins(i);
        showToast("You've just earned  " + i + " coins from Tapjoy");
    }

    @Override
    public void getSpendPointsResponseFailed(String string) {

    }

    @Override
    public void getUpdatePoints(String string, int i) {
        // A positive points balance from an update is spent in the same way as in earnedTapPoints,
        // so it reaches the coin balance through the spend response.
        if (i > 0) {
            TapjoyConnect.getTapjoyConnectInstance().spendTapPoints(i, this);
        }
    }

    @Override
    public void getUpdatePointsFailed(String string) {

    }

    @Override
    public void videoComplete() {

    }

    @Override
    public void videoError(int statusCode) {

    }

    @Override
    public void videoStart() {

    }

    // Tapjoy
    public void initTapjoy() {
        Hashtable<String, String> connectFlags = new Hashtable<String, String>();
        connectFlags.put("enable_logging", "false");
        // requestTapjoyConnect has to come first, because the next line gets the connect instance
        // and registers this object for earned-point callbacks.
        TapjoyConnect.requestTapjoyConnect(AppGlobals.getContext(), "YOUR_TAPJOY_APP_ID",
                "YOUR_TAPJOY_SECRET_KEY", connectFlags);

        TapjoyConnect.getTapjoyConnectInstance().setEarnedPointsNotifier(this);
    }

    public void shutdownTapjoy() {
        TapjoyConnect.getTapjoyConnectInstance().sendShutDownEvent();
    }

    // IAB
    public void initIab() {
        String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
        iabHelper = new IabHelper(AppGlobals.getContext(), base64EncodedPublicKey);
        iabHelper.enableDebugLogging(false);
        iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                // Cleared here as well, so a flag left over from before setup cannot block the
                // first inventory query.
                purchaseInProgress = false;
                // When result.b() is false, setup is marked as failed, which makes later
                // queryInventory and launchPurchase calls return at once.
                if (!result.b()) {
                    iabSetupFailed = true;
                    return;
                }
                if (AppGlobals.getActivity() == null) {
                    return;
                }
                // disposeIab may have set the helper to null while setup was still running.
                if (iabHelper == null) {
                    return;
                }
                // Querying right after setup restores premium for a user who already owns
                // "premium".
                queryInventory();
            }
        });
    }

    public void disposeIab() {
        if (iabHelper != null) {
            iabHelper.a();
        }
        // Set to null even if it was already null, so the null checks in the setup listener and
        // queryInventory see that the helper is gone.
        iabHelper = null;
    }

    public void queryInventory() {
        List<String> skuList = new ArrayList<String>();
        skuList.add("premium");

        if (iabHelper == null || iabSetupFailed == true || purchaseInProgress == true) {
            return;
        }

        try {
            // The flag is set only after the async call returns without throwing; an exception
            // clears it instead.
            iabHelper.queryInventoryAsync(true, skuList, queryInventoryListener);
            purchaseInProgress = true;
        } catch (Exception e) {
            purchaseInProgress = false;
        }
    }

    IabHelper.QueryInventoryFinishedListener queryInventoryListener =
            new IabHelper.QueryInventoryFinishedListener() {
                @Override
                public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                    // Cleared before the early returns below, so a null result still lets the next
                    // request start.
                    purchaseInProgress = false;
                    if (AppGlobals.getActivity() == null || result == null || inventory == null) {
                        return;
                    }

                    if (inventory.a("premium") != null) {
                        // The value inventory.a("premium").b() is stored under the "premium"
                        // preference; the commit below runs even when nothing was put.
                        AppGlobals.editor.putString("premium", inventory.a("premium").b());
                    }
                    AppGlobals.editor.commit();

                    if (inventory.b("premium")) {
                        unlockPremium();
                    }
                }
            };

    public void launchPurchase() {
        Log.e("Purchase", "is " + purchaseInProgress);
        // The flag is set before the flow starts, so a second tap is ignored until
        // purchaseFinishedListener clears it. Request code 111 goes to the activity.
        if (iabSetupFailed == true || purchaseInProgress == true) {
            return;
        }

        purchaseInProgress = true;
        iabHelper.launchPurchaseFlow(AppGlobals.getActivity(), "premium", 111, purchaseFinishedListener,
                "YOUR_DEVELOPER_PAYLOAD");
    }

    IabHelper.OnIabPurchaseFinishedListener purchaseFinishedListener =
            new IabHelper.OnIabPurchaseFinishedListener() {

                @Override
                public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                    // Cleared whatever the result, so a purchase that was cancelled or failed
                    // allows a new try.
                    purchaseInProgress = false;

                    if (result.b()) {
                        unlockPremium();
                    }
                }

            };

    IabHelper.OnConsumeFinishedListener consumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            purchaseInProgress = false;

            // Premium is unlocked only when result.b() is true and the SKU from purchase.b()
            // equals "premium".
            if (result.b() && purchase.b().equals("premium")) {
                unlockPremium();
            }
        }
    };

    // SponsorPay
    public void initSponsorPay() {
        TelephonyManager mngr = (TelephonyManager) AppGlobals.getActivity().getSystemService(
                Context.TELEPHONY_SERVICE);
        // AppGlobals.getActivity() must not be null here; the device id read from TelephonyManager
        // is passed to the SponsorPay start call.
        String imei = mngr.getDeviceId();

        com.sponsorpay.sdk.android.d.c("YOUR_SPONSORPAY_APP_ID", imei, "YOUR_SPONSORPAY_SECURITY_TOKEN",
                AppGlobals.getContext());
    }

    public void showSponsorPayWall() {
        Boolean vcsOn = true;
        Intent i = com.sponsorpay.sdk.android.publisher.g
                .a(AppGlobals.getContext(), vcsOn);
        // Started for a result with request code 255, so the result comes back to the current
        // activity.
        AppGlobals.getActivity().startActivityForResult(i, 255);
    }

    public void requestSponsorPayCoins() {
        com.sponsorpay.sdk.android.publisher.a.d vcsListener =
                new com.sponsorpay.sdk.android.publisher.a.d() {
                    @Override
                    public void a(com.sponsorpay.sdk.android.publisher.a.a_2 arg0) {

                    }

                    @Override
                    public void a(com.sponsorpay.sdk.android.publisher.a.b arg0) {
                        // arg0.g() is cast to int, which drops any fraction; only positive amounts
                        // are credited and shown in the toast.
                        if ((int) arg0.g() > 0) {
                            addCoins((int) arg0.g());
                            showToast("You've just earned  " + (int) arg0.g()
                                    + " coins from SponsorPay");
                        }
                    }
                };

        com.sponsorpay.sdk.android.publisher.g.a(false);
        com.sponsorpay.sdk.android.publisher.g.a(AppGlobals.getContext(), vcsListener);
    }

    // DirectTap
    public void startDirectTap() {
        new DirectTap.Starter(AppGlobals.getActivity(), "YOUR_DIRECTTAP_APP_ID").setTestMode(
                false).start();
    }

    // Initialize the Millennial Media SDK
    public void initMillennial() {
        MMSDK.initialize(AppGlobals.getActivity());
        MMSDK.setLogLevel(2);
    }

    // AdColony
    public void initAdColony() {
        // Passed with the same adColonyZoneIds array that showAdColonyVideo indexes.
        String adVersion = "version:12,store:google";
        String appID = "YOUR_ADCOLONY_APP_ID";
        AdColony.configure(AppGlobals.getActivity(), adVersion, appID,
                adColonyZoneIds);
    }

    // Other
    public void unlockPremium() {
        // Returns early once "pm" is set, so repeated inventory queries and listeners do not reset
        // coins or show the toast again.
        if (AppGlobals.prefs.getBoolean("pm", false)) {
            return;
        }

        AppGlobals.editor.putBoolean("pm", true);
        // The balance is overwritten with 1000, not added to: a player with 1500 coins ends at
        // 1000, and one with 40 ends at 1000.
        AppGlobals.editor.putInt("acc", 1000);
        AppGlobals.editor.putBoolean("l1", true);
        AppGlobals.editor.putBoolean("l2", true);
        AppGlobals.editor.putBoolean("l3", true);
        AppGlobals.editor.putBoolean("l4", true);
        AppGlobals.editor.commit();

        showToast(
                "Thank You For Purchasing " + AppGlobals.getActivity().getResources().getString(R.string.app_name)
                        + "!");
    }

    public void updateLevelUnlocks() {
        // A missing "acc" counts as 5, which is below every threshold.
        int coins = AppGlobals.prefs.getInt("acc", 5);

        // The thresholds build on each other: 35 coins sets "l1" and "l2", and 99 or more sets all
        // four. Flags are only ever set to true here, so they stay on after coins drop.
        if (coins >= 99) {
            AppGlobals.editor.putBoolean("l1", true);
            AppGlobals.editor.putBoolean("l2", true);
            AppGlobals.editor.putBoolean("l3", true);
            AppGlobals.editor.putBoolean("l4", true);
        } else if (coins >= 50) {
            AppGlobals.editor.putBoolean("l1", true);
            AppGlobals.editor.putBoolean("l2", true);
            AppGlobals.editor.putBoolean("l3", true);
        } else if (coins >= 30) {
            AppGlobals.editor.putBoolean("l1", true);
            AppGlobals.editor.putBoolean("l2", true);
        } else if (coins >= 20) {
            AppGlobals.editor.putBoolean("l1", true);
        }

        AppGlobals.editor.commit();
    }
}
