// Stand-in for the Thunkable AdMob banner: a blank view in the form's layout stands for the ad,
// hidden until Visible(true).
package com.google.appinventor.components.runtime;

import android.view.View;
import android.widget.LinearLayout;

public class ThunkableAdMobBanner extends AdMobAd {
  private final View adView;

  public ThunkableAdMobBanner(Form container) {
    adView = new View(container);
    adView.setVisibility(View.GONE);
    container.layout.addView(adView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 150));
  }

  public void Visible(boolean visible) {
    adView.setVisibility(visible ? View.VISIBLE : View.GONE);
  }
}
