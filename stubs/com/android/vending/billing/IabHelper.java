// Stand-in for the in-app billing helper (com.android.vending.billing): no store is reached. It
// answers unpaid unless a test sets paid; every answer reaches its listener asynchronously.
package com.android.vending.billing;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class IabHelper {
    /** Whether the user has bought the items asked for; only a test sets it. */
    public static boolean paid = false;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean disposed = false;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public IabHelper(Context context, String base64PublicKey) {
    }

    public void enableDebugLogging(boolean enable) {
    }

    /**
     * Always reports success here, without binding to the billing service as the library's helper
     * does.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onIabSetupFinished(new IabResult(true));
            }
        });
    }

    /** Disposes the helper: answers still on their way are dropped. */
    public void a() {
        disposed = true;
    }

    public void queryInventoryAsync(boolean querySkuDetails, final List<String> skus,
            final QueryInventoryFinishedListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                Inventory inventory = new Inventory();
                for (String sku : skus) {
                    if (paid) {
                        inventory.add(new Purchase(sku));
                    }
                }
                listener.onQueryInventoryFinished(new IabResult(true), inventory);
            }
        });
    }

    /**
     * The library's helper opens the store's purchase screen and answers through
     * handleActivityResult; this stub ignores activity, requestCode and payload and answers
     * directly from paid.
     */
    public void launchPurchaseFlow(Activity activity, final String sku, int requestCode,
            final OnIabPurchaseFinishedListener listener, String payload) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onIabPurchaseFinished(new IabResult(paid), paid ? new Purchase(sku) : null);
            }
        });
    }

    private void post(final Runnable answer) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!disposed) {
                    answer.run();
                }
            }
        });
    }
}
