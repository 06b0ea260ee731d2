// Stand-in for the Thunkable AdMob interstitial: it loads a blank placeholder ad and has no view.
package com.google.appinventor.components.runtime;

public class ThunkableAdMobInterstitial extends AdMobAd {
  public ThunkableAdMobInterstitial(Form container) {}
}
