// Stand-in for App Inventor's WebViewer: an android.webkit.WebView in the form's layout.
package com.google.appinventor.components.runtime;

import android.webkit.WebView;
import android.widget.LinearLayout;

public class WebViewer implements Component {
  private final WebView webView;
  private String homeUrl = "";
  private boolean ignoreSslErrors;

  public WebViewer(Form container) {
    webView = new WebView(container);
    container.layout.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
  }

  public String HomeUrl() {
    return homeUrl;
  }

  /** Keeps the address and loads it. */
  public void HomeUrl(String url) {
    homeUrl = url;
    webView.loadUrl(url);
  }

  public boolean IgnoreSslErrors() {
    return ignoreSslErrors;
  }

  public void IgnoreSslErrors(boolean ignore) {
    ignoreSslErrors = ignore;
  }
}
