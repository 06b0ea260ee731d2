/*
 * Tests MAP under Robolectric. start() drives the activity through setup, whose Form.onCreate runs
 * $define and then fires Initialize. The helpers read component views, the ads' LoadAd log lines
 * and interned symbols. The tests check the built screen, the order the ads load in, which
 * dispatches reach a handler, the frame's selector matching, the error alerts, a REPL run applied
 * onto the running form, and the form-environment procedures.
 */
package com.valsarel.MPLR;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import com.google.appinventor.components.runtime.EventDispatcher;
import com.google.appinventor.components.runtime.WebViewer;
import com.google.appinventor.components.runtime.errors.YailRuntimeError;
import com.google.youngandroid.runtime;
import gnu.expr.ModuleBody;
import gnu.mapping.CallContext;
import gnu.mapping.Procedure;
import gnu.mapping.SimpleSymbol;
import java.util.ArrayList;
import java.util.List;
import kawa.lib.misc;
import kawa.standard.Scheme;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MAPTest {
  static final String HOME = "http://www.landrecords.mp.gov.in/index.htm";

  /**
   * setup() runs create, start, postCreate, resume and visible, so the components exist and
   * Initialize has been dispatched before this returns.
   */
  static MAP start() {
    return Robolectric.buildActivity(MAP.class).setup().get();
  }

  /**
   * The stub Environment keys a HashMap by Symbol, which has no equals, so a lookup hits only with
   * the interned symbol that string->symbol gives.
   */
  static SimpleSymbol symbol(String name) {
    return misc.string$To$Symbol(name);
  }

  /**
   * Goes from the content frame to Form's LinearLayout, then to the component view at that
   * position in add order.
   */
  static View child(MAP screen, int index) {
    return ((ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(index);
  }

  /**
   * Gathers each AdMobAd.LoadAd line as "tag: message", where the tag is the ad's simple class
   * name, in the order the ads loaded.
   */
  static List<String> adLoads() {
    List<String> loads = new ArrayList<>();
    for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
      // Skips log entries with a null message, such as the one sendError(null) writes, since
      // startsWith would throw on them.
      if (item.msg != null && item.msg.startsWith("LoadAd")) {
        loads.add(item.tag + ": " + item.msg);
      }
    }
    return loads;
  }

  /**
   * A procedure that throws the given error for any arguments, so binding it as a handler drives
   * dispatch into MAP's error path.
   */
  static Procedure throwing(RuntimeException error) {
    return new Procedure() {
      @Override
      public Object applyN(Object[] args) {
        throw error;
      }
    };
  }

  @Test
  public void openingTheScreenBuildsIt() {
    MAP screen = start();
    assertEquals("MAP", screen.getTitle().toString());
    assertFalse(screen.getActionBar().isShowing());
    assertSame(screen.Web_Viewer1, screen.lookupInFormEnvironment(symbol("Web_Viewer1")));
    assertEquals(HOME, shadowOf((WebView) child(screen, 0)).getLastLoadedUrl());
    assertFalse(screen.Web_Viewer1.IgnoreSslErrors());
    // Initialize loads the interstitial first, so the banner's line is at index 1.
    assertTrue(adLoads().get(1).endsWith("YOUR_BANNER_AD_UNIT_ID, test mode false"));
    assertTrue(adLoads().get(0).endsWith("YOUR_INTERSTITIAL_AD_UNIT_ID, test mode false"));
    // The null value is bound to null, which isBound can tell apart from an unbound name, since
    // get also gives null for that.
    assertTrue(screen.global$Mnvar$Mnenvironment.isBound(symbol("*the-null-value*")));
    assertNull(screen.global$Mnvar$Mnenvironment.get(symbol("*the-null-value*")));
  }

  @Test
  public void initializeLoadsTheInterstitialThenTheBanner() {
    start();
    assertEquals(List.of("ThunkableAdMobInterstitial: LoadAd YOUR_INTERSTITIAL_AD_UNIT_ID, test mode false",
        "ThunkableAdMobBanner: LoadAd YOUR_BANNER_AD_UNIT_ID, test mode false"), adLoads());
  }

  @Test
  public void bannerShowsOnceItsAdLoaded() {
    // The stub banner view starts GONE and LoadAd fires AdLoaded at once, so VISIBLE here means
    // the AdLoaded handling called Visible(true).
    assertEquals(View.VISIBLE, child(start(), 1).getVisibility());
  }

  @Test
  public void dispatchOnlyReachesTheBoundComponentAndDropsUnboundNames() {
    MAP screen = start();
    ShadowLog.clear();
    // The registered name is MAP but the component passed is the interstitial, so no handler runs.
    assertFalse(screen.dispatchEvent(screen.AdMob_Interstitial1, "MAP", "Initialize", new Object[0]));
    EventDispatcher.registerEventForDelegation(screen, "Ghost", "Blink");
    assertFalse(EventDispatcher.dispatchEvent(screen, "Blink"));
    screen.addToFormEnvironment(symbol("Ghost"), screen);
    screen.addToFormEnvironment(symbol("Ghost$Blink"), screen.MAP$Initialize);
    // Binding Ghost and a Ghost$Blink value in the form environment still gives false, so a
    // handler is not found from those bindings alone.
    assertFalse(EventDispatcher.dispatchEvent(screen, "Blink"));
    // No LoadAd line after the clear shows that the Initialize handler never ran.
    assertEquals(List.of(), adLoads());
  }

  @Test
  public void theFrameMatchesTheArgumentsItsMethodsTake() throws Throwable {
    MAP screen = start();
    // The dispatchEvent field is a ModuleMethod, and its module is the frame that runs it by
    // selector.
    ModuleBody frame = screen.dispatchEvent.module;
    CallContext ctx = CallContext.getInstance();
    // A match result of 0 means the arguments were accepted and stored in ctx.value1 to value4,
    // which the next line passes to apply4.
    assertEquals(0, frame.match4(screen.dispatchEvent, screen.AdMob_Banner1, "AdMob_Banner1", "AdLoaded", new Object[0], ctx));
    assertEquals(Boolean.TRUE, frame.apply4(screen.dispatchEvent, ctx.value1, ctx.value2, ctx.value3, ctx.value4));
    // process-exception takes exactly one argument, so match1 accepts it.
    assertEquals(0, frame.match1(screen.process$Mnexception, new IllegalStateException("boom"), ctx));
  }

  @Test
  public void handlerErrorsShowTheErrorAlert() {
    MAP screen = start();
    // The error's message becomes the alert's message, and its error type becomes the title.
    screen.addToFormEnvironment(symbol("MAP$Initialize"), throwing(new YailRuntimeError("No ad here", "Ad Error")));
    assertFalse(EventDispatcher.dispatchEvent(screen, "Initialize"));
    AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals("Ad Error", shadowOf(alert).getTitle().toString());
    assertEquals("No ad here", shadowOf(alert).getMessage().toString());
    alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // The dialog delivers the button's click through a message on the main looper, so idling lets
    // finish() run.
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(screen.isFinishing());

    screen.addToFormEnvironment(symbol("MAP$Initialize"), throwing(new IllegalStateException("boom")));
    EventDispatcher.dispatchEvent(screen, "Initialize");
    // An exception that is not a YailRuntimeError gets the generic title.
    assertEquals("Runtime Error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

    screen.sendError(null);
    List<ShadowLog.LogItem> sent = ShadowLog.getLogsForTag("RetValManager");
    // RetValManager logs what it is given, so the last line under its tag carries the null.
    assertNull(sent.get(sent.size() - 1).msg);
  }

  @Test
  public void replAppliesTheBodyToTheRunningForm() throws Throwable {
    MAP running = start();
    running.setTitle("before");
    // The new MAP is never created as an activity. Under the REPL flag its body acts on runtime's
    // current form, which onCreate made the running screen.
    MAP body = new MAP();
    runtime.$Stthis$Mnis$Mnthe$Mnrepl$St = Boolean.TRUE;
    try {
      body.run();
    } finally {
      // The flag is static and is shared with later tests, so it is reset even if run() throws.
      runtime.$Stthis$Mnis$Mnthe$Mnrepl$St = Boolean.FALSE;
    }
    WebViewer viewer = (WebViewer) running.lookupInFormEnvironment(symbol("Web_Viewer1"));
    // The REPL run made a new WebViewer and rebound the name, while the field keeps the one from
    // onCreate.
    assertNotSame(running.Web_Viewer1, viewer);
    assertEquals(HOME, viewer.HomeUrl());
    assertEquals("MAP", running.getTitle().toString());
    assertSame(body.MAP$Initialize, running.lookupHandler("MAP", "Initialize"));
    ShadowLog.clear();
    assertTrue(EventDispatcher.dispatchEvent(running, "Initialize"));
    // The body's Initialize handler now runs against the running form and loads both ads again.
    assertEquals(2, adLoads().size());
  }

  @Test
  public void formProceduresAndSymbolAppend() throws Throwable {
    // Appends the symbols' names ("a" + "bc") and gives the interned symbol, the same one that
    // string->symbol makes.
    assertSame(symbol("abc"), MAP.symbolAppend(new Object[] {symbol("a"), symbol("bc")}));
    MAP screen = start();
    // applyToArgs calls its first argument with the remaining ones, here binding x to "value".
    Scheme.applyToArgs.apply3(screen.add$Mnto$Mnform$Mnenvironment, symbol("x"), "value");
    assertEquals("value", screen.lookup$Mnin$Mnform$Mnenvironment.apply1(symbol("x")));
    assertEquals(Boolean.TRUE, screen.is$Mnbound$Mnin$Mnform$Mnenvironment.apply1(symbol("x")));
    assertEquals(Boolean.FALSE, screen.is$Mnbound$Mnin$Mnform$Mnenvironment.apply1(symbol("y")));
    // An unbound name with no default looks up as #f rather than null.
    assertEquals(Boolean.FALSE, screen.lookup$Mnin$Mnform$Mnenvironment.apply1(symbol("y")));
    assertEquals("fallback", screen.lookup$Mnin$Mnform$Mnenvironment.apply2(symbol("y"), "fallback"));
  }
}
