// Stand-in for the Google Play games sign-in helper: no games service is reached, so every
// sign-in tried on start fails, and the listener hears so asynchronously.
package app.zenlefen.utils.ios7;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class GameHelper {

    public interface GameHelperListener {
        void onSignInFailed();

        void onSignInSucceeded();
    }

    private GameHelperListener listener;

    public GameHelper(Activity activity) {
    }

    public void setDebugLog(boolean enabled, String tag) {
    }

    public void setup(GameHelperListener listener, int clientsToUse, String... additionalScopes) {
        this.listener = listener;
    }

    public void onStart(Activity activity) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSignInFailed();
            }
        });
    }

    public void onStop() {
    }

    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
    }
}
