/*
 * Runs the MAP screen through Robolectric's activity lifecycle and prints its title, whether its
 * action bar shows, the address its web view last loaded and whether the banner's view is shown.
 */
package com.valsarel.MPLR;

import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Starts the MAP screen under Robolectric and prints what it holds (the README's start command). */
@RunWith(RobolectricTestRunner.class)
public class MAPLauncher {
  @Test
  public void start() {
    // Sends android.util.Log output, such as the ads' LoadAd lines, to standard output so it
    // appears beside the printed state.
    ShadowLog.stream = System.out;
    MAP screen = Robolectric.buildActivity(MAP.class).setup().get();
    // The content frame's only child is the vertical LinearLayout that Form.onCreate sets, and the
    // component views inside it sit in the order the components added them.
    ViewGroup layout = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
    System.out.println("Title: " + screen.getTitle() + ", title bar shown: " + screen.getActionBar().isShowing());
    System.out.println("Web_Viewer1 loaded: " + shadowOf((WebView) layout.getChildAt(0)).getLastLoadedUrl());
    System.out.println("AdMob_Banner1 shows: " + layout.getChildAt(1).isShown());
  }
}
