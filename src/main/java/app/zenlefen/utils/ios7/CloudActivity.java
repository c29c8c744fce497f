/*
 * Base activity that builds a GameHelper in onCreate, sets it up with requestedClients and scopes,
 * and forwards start, stop and activity results to it.
 */
package app.zenlefen.utils.ios7;

import android.content.Intent;
import android.os.Bundle;

import org.holoeverywhere.app.Activity;

public abstract class CloudActivity extends Activity implements GameHelper.GameHelperListener {
  private String[] scopes;

  protected int requestedClients = 1;

  protected String logTag = "BaseGameActivity";
  protected boolean debugMode = false;

  protected GameHelper gameHelper = new GameHelper(this);

  protected CloudActivity() {}

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    gameHelper.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Replaces the helper created by the field initializer. debugMode, logTag and requestedClients
    // take effect only if they are set before this runs, because setup reads them once here.
    gameHelper = new GameHelper(this);

    if (debugMode) {
      gameHelper.setDebugLog(debugMode, logTag);
    }

    gameHelper.setup(this, requestedClients, this.scopes);
  }

  @Override
  protected void onStart() {
    super.onStart();
    gameHelper.onStart(this);
  }

  @Override
  protected void onStop() {
    super.onStop();
    gameHelper.onStop();
  }
}
