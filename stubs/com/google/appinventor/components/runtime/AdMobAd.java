// Part of the stand-ins for the Thunkable AdMob components: there is no ad network here, so a
// blank placeholder is the loaded ad and LoadAd reports AdLoaded at once.
package com.google.appinventor.components.runtime;

import android.util.Log;

public abstract class AdMobAd implements Component {
  private String adUnitId = "";
  private boolean testMode;

  public void AdUnitID(String id) {
    adUnitId = id;
  }

  public void TestMode(boolean enabled) {
    testMode = enabled;
  }

  public void LoadAd() {
    Log.i(getClass().getSimpleName(), "LoadAd " + adUnitId + ", test mode " + testMode);
    EventDispatcher.dispatchEvent(this, "AdLoaded");
  }
}
