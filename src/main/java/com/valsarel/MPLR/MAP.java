/*
 * Defines an App Inventor screen named MAP that hosts a web viewer, a banner ad and an
 * interstitial ad, running on the Kawa Scheme runtime. The constructor wraps each screen procedure
 * in a ModuleMethod, and MAPFrame dispatches those by selector number. run(CallContext) declares
 * the screen's properties, components, event handlers and events. In the live REPL it applies them
 * at once; otherwise it queues them in list fields. $define then drains those queues in order: the
 * form itself, events, global variables, deferred form setup, component creation, component
 * property thunks and finally Initialize calls. dispatchEvent later routes runtime events to the
 * handlers stored in the form environment.
 */
package com.valsarel.MPLR;

import com.google.appinventor.components.runtime.Component;
import com.google.appinventor.components.runtime.EventDispatcher;
import com.google.appinventor.components.runtime.Form;
import com.google.appinventor.components.runtime.HandlesEventDispatching;
import com.google.appinventor.components.runtime.ThunkableAdMobBanner;
import com.google.appinventor.components.runtime.ThunkableAdMobInterstitial;
import com.google.appinventor.components.runtime.WebViewer;
import com.google.appinventor.components.runtime.errors.YailRuntimeError;
import com.google.appinventor.components.runtime.util.RetValManager;
import com.google.appinventor.components.runtime.util.RuntimeErrorAlert;
import com.google.youngandroid.runtime;

import gnu.expr.Language;
import gnu.expr.ModuleBody;
import gnu.expr.ModuleInfo;
import gnu.expr.ModuleMethod;
import gnu.kawa.functions.Format;
import gnu.kawa.functions.GetNamedPart;
import gnu.kawa.reflect.Invoke;
import gnu.kawa.reflect.SlotGet;
import gnu.kawa.reflect.SlotSet;
import gnu.lists.Consumer;
import gnu.lists.FString;
import gnu.lists.LList;
import gnu.lists.Pair;
import gnu.lists.VoidConsumer;
import gnu.mapping.CallContext;
import gnu.mapping.Environment;
import gnu.mapping.SimpleSymbol;
import gnu.mapping.Symbol;
import gnu.mapping.Values;

import kawa.lang.Promise;
import kawa.lib.lists;
import kawa.lib.misc;
import kawa.lib.strings;
import kawa.standard.Scheme;
import kawa.standard.require;

public class MAP extends Form implements Runnable {
  /**
   * Static handle to the live screen; run clears it and $define sets it to this only after run has
   * finished.
   */
  public static MAP MAP;
  
  /**
   * Zero-argument thunks built in the constructor and run through MAPFrame.apply0. Each component
   * has a REPL thunk and a build thunk, and run picks one of them depending on whether the REPL is
   * active.
   */
  static ModuleMethod nullValueThunk = null;
  static ModuleMethod formSetupThunk = null;
  static ModuleMethod webViewerThunk = null;
  static ModuleMethod webViewerInitThunk = null;
  static ModuleMethod bannerThunk = null;
  static ModuleMethod bannerInitThunk = null;
  static ModuleMethod interstitialThunk = null;
  static ModuleMethod interstitialInitThunk = null;
  /**
   * Symbols and class-name strings shared by run, $define and the property thunks; calling
   * readResolve on each symbol returns Kawa's interned instance, so equal names are the same
   * object.
   */
  static final SimpleSymbol LOOKUP_HANDLER;
  static final SimpleSymbol DISPATCH_EVENT;
  static final SimpleSymbol SEND_ERROR;
  static final SimpleSymbol ADD_TO_FORM_DO_AFTER_CREATION;
  static final SimpleSymbol ADD_TO_GLOBAL_VARS;
  static final SimpleSymbol ADD_TO_COMPONENTS;
  static final SimpleSymbol ADD_TO_EVENTS;
  static final SimpleSymbol ADD_TO_GLOBAL_VAR_ENVIRONMENT;
  static final SimpleSymbol IS_BOUND_IN_FORM_ENVIRONMENT;
  static final SimpleSymbol LOOKUP_IN_FORM_ENVIRONMENT;
  static final SimpleSymbol ADD_TO_FORM_ENVIRONMENT;
  static final SimpleSymbol ANDROID_LOG_FORM;
  static final FString INTERSTITIAL_CLASS;
  static final FString INTERSTITIAL_CLASS_REPL;
  static final SimpleSymbol AD_LOADED;
  static final SimpleSymbol BANNER_AD_LOADED_HANDLER;
  static final SimpleSymbol VISIBLE;
  static final FString BANNER_CLASS;
  static final SimpleSymbol TEST_MODE;
  static final SimpleSymbol AD_UNIT_ID;
  static final FString BANNER_CLASS_REPL;
  static final FString WEB_VIEWER_CLASS;
  static final SimpleSymbol IGNORE_SSL_ERRORS;
  static final SimpleSymbol HOME_URL;
  static final SimpleSymbol WEB_VIEWER_NAME;
  static final FString WEB_VIEWER_CLASS_REPL;
  static final SimpleSymbol INITIALIZE;
  static final SimpleSymbol MAP_INITIALIZE;
  static final SimpleSymbol BANNER_NAME;
  static final SimpleSymbol LOAD_AD;
  static final SimpleSymbol INTERSTITIAL_NAME;
  static final SimpleSymbol TITLE_VISIBLE;
  static final SimpleSymbol TITLE;
  static final SimpleSymbol SIZING;
  static final SimpleSymbol TEXT_TYPE;
  static final SimpleSymbol APP_NAME;
  static final SimpleSymbol BOOLEAN_TYPE;
  static final SimpleSymbol ACTION_BAR;
  static final SimpleSymbol NULL_VALUE;
  static final SimpleSymbol GET_MESSAGE;
  static final SimpleSymbol FORM_NAME;
  static {
    try {
      LOOKUP_HANDLER = (SimpleSymbol) new SimpleSymbol("lookup-handler").readResolve();
          
      DISPATCH_EVENT = (SimpleSymbol) new SimpleSymbol("dispatchEvent").readResolve();
          
      SEND_ERROR = (SimpleSymbol) new SimpleSymbol("send-error").readResolve();
          
      ADD_TO_FORM_DO_AFTER_CREATION = (SimpleSymbol) new SimpleSymbol("add-to-form-do-after-creation").readResolve();
          
      ADD_TO_GLOBAL_VARS = (SimpleSymbol) new SimpleSymbol("add-to-global-vars").readResolve();
          
      ADD_TO_COMPONENTS = (SimpleSymbol) new SimpleSymbol("add-to-components").readResolve();
          
      ADD_TO_EVENTS = (SimpleSymbol) new SimpleSymbol("add-to-events").readResolve();
          
      ADD_TO_GLOBAL_VAR_ENVIRONMENT = (SimpleSymbol) new SimpleSymbol("add-to-global-var-environment").readResolve();
          
      IS_BOUND_IN_FORM_ENVIRONMENT = (SimpleSymbol) new SimpleSymbol("is-bound-in-form-environment").readResolve();
          
      LOOKUP_IN_FORM_ENVIRONMENT = (SimpleSymbol) new SimpleSymbol("lookup-in-form-environment").readResolve();
          
      ADD_TO_FORM_ENVIRONMENT = (SimpleSymbol) new SimpleSymbol("add-to-form-environment").readResolve();
          
      ANDROID_LOG_FORM = (SimpleSymbol) new SimpleSymbol("android-log-form").readResolve();
          
      INTERSTITIAL_CLASS = new FString("com.google.appinventor.components.runtime.ThunkableAdMobInterstitial");
          
      INTERSTITIAL_CLASS_REPL = new FString("com.google.appinventor.components.runtime.ThunkableAdMobInterstitial");
          
      AD_LOADED = (SimpleSymbol) new SimpleSymbol("AdLoaded").readResolve();
          
      BANNER_AD_LOADED_HANDLER = (SimpleSymbol) new SimpleSymbol("AdMob_Banner1$AdLoaded").readResolve();
          
      VISIBLE = (SimpleSymbol) new SimpleSymbol("Visible").readResolve();
          
      BANNER_CLASS = new FString("com.google.appinventor.components.runtime.ThunkableAdMobBanner");
          
      TEST_MODE = (SimpleSymbol) new SimpleSymbol("TestMode").readResolve();
          
      AD_UNIT_ID = (SimpleSymbol) new SimpleSymbol("AdUnitID").readResolve();
          
      BANNER_CLASS_REPL = new FString("com.google.appinventor.components.runtime.ThunkableAdMobBanner");
          
      WEB_VIEWER_CLASS = new FString("com.google.appinventor.components.runtime.WebViewer");
          
      IGNORE_SSL_ERRORS = (SimpleSymbol) new SimpleSymbol("IgnoreSslErrors").readResolve();
          
      HOME_URL = (SimpleSymbol) new SimpleSymbol("HomeUrl").readResolve();
          
      WEB_VIEWER_NAME = (SimpleSymbol) new SimpleSymbol("Web_Viewer1").readResolve();
          
      WEB_VIEWER_CLASS_REPL = new FString("com.google.appinventor.components.runtime.WebViewer");
          
      INITIALIZE = (SimpleSymbol) new SimpleSymbol("Initialize").readResolve();
          
      MAP_INITIALIZE = (SimpleSymbol) new SimpleSymbol("MAP$Initialize").readResolve();
          
      BANNER_NAME = (SimpleSymbol) new SimpleSymbol("AdMob_Banner1").readResolve();
          
      LOAD_AD = (SimpleSymbol) new SimpleSymbol("LoadAd").readResolve();
          
      INTERSTITIAL_NAME = (SimpleSymbol) new SimpleSymbol("AdMob_Interstitial1").readResolve();
          
      TITLE_VISIBLE = (SimpleSymbol) new SimpleSymbol("TitleVisible").readResolve();
          
      TITLE = (SimpleSymbol) new SimpleSymbol("Title").readResolve();
          
      SIZING = (SimpleSymbol) new SimpleSymbol("Sizing").readResolve();
          
      TEXT_TYPE = (SimpleSymbol) new SimpleSymbol("text").readResolve();
          
      APP_NAME = (SimpleSymbol) new SimpleSymbol("AppName").readResolve();
          
      BOOLEAN_TYPE = (SimpleSymbol) new SimpleSymbol("boolean").readResolve();
          
      ACTION_BAR = (SimpleSymbol) new SimpleSymbol("ActionBar").readResolve();
          
      NULL_VALUE = (SimpleSymbol) new SimpleSymbol("*the-null-value*").readResolve();
          
      GET_MESSAGE = (SimpleSymbol) new SimpleSymbol("getMessage").readResolve();
          
      FORM_NAME = (SimpleSymbol) new SimpleSymbol("MAP").readResolve();
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }
  /**
   * Debug flag for the form, set to FALSE by run.
   */
  public Boolean $Stdebug$Mnform$St;
  
  /**
   * Holds the form itself, every created component and every event handler, each keyed by symbol;
   * dispatchEvent and lookupHandler read handlers from here.
   */
  public Environment form$Mnenvironment;
  public Environment global$Mnvar$Mnenvironment;
  public Symbol form$Mnname$Mnsymbol;
  /**
   * Work queues filled by run outside the REPL and consumed by $define. Each add prepends, so the
   * newest entry comes first until $define reverses the list.
   */
  public LList events$Mnto$Mnregister;
  public LList components$Mnto$Mncreate;
  public LList global$Mnvars$Mnto$Mncreate;
  public LList form$Mndo$Mnafter$Mncreation;
  /**
   * Component fields, left null by run and filled by reflection in $define through SlotSet using
   * the component's name, so these field names must equal the registered component names.
   */
  public ThunkableAdMobBanner AdMob_Banner1;
  public ThunkableAdMobInterstitial AdMob_Interstitial1;
  public WebViewer Web_Viewer1;
  /**
   * Scheme-callable wrappers around this form's methods, created in the constructor with the
   * selectors that MAPFrame switches on.
   */
  public final ModuleMethod android$Mnlog$Mnform;
  public final ModuleMethod add$Mnto$Mnform$Mnenvironment;
  public final ModuleMethod lookup$Mnin$Mnform$Mnenvironment;
  public final ModuleMethod is$Mnbound$Mnin$Mnform$Mnenvironment;
  public final ModuleMethod add$Mnto$Mnglobal$Mnvar$Mnenvironment;
  public final ModuleMethod add$Mnto$Mnevents;
  public final ModuleMethod add$Mnto$Mncomponents;
  public final ModuleMethod add$Mnto$Mnglobal$Mnvars;
  public final ModuleMethod add$Mnto$Mnform$Mndo$Mnafter$Mncreation;
  public final ModuleMethod send$Mnerror;
  public final ModuleMethod process$Mnexception;
  public final ModuleMethod dispatchEvent;
  public final ModuleMethod lookup$Mnhandler;
  public final ModuleMethod $define;
  public final ModuleMethod MAP$Initialize;
  public final ModuleMethod AdMob_Banner1$AdLoaded;
  
  /**
   * Declares the screen contents. Every block tests the REPL flag: when set, the runtime applies
   * the property, handler, event or component right away; otherwise the item goes onto a queue for
   * $define.
   */
  public final void run(CallContext $ctx) throws Throwable {
    Consumer $result = $ctx.consumer;
    ((Runnable) require.find("com.google.youngandroid.runtime")).run();
    this.$Stdebug$Mnform$St = Boolean.FALSE;
    // The form environment is named after the form symbol, and the global-variable environment
    // uses that name plus "-global-vars", giving "MAP-global-vars".
    this.form$Mnenvironment = Environment.make(misc.symbol$To$String(FORM_NAME));
    FString string = strings.stringAppend(misc.symbol$To$String(FORM_NAME), "-global-vars");
    this.global$Mnvar$Mnenvironment = Environment.make((string == null) ? null : string.toString());
    // Cleared here so the static handle stays null while the screen is still being declared.
    MAP = null;
    this.form$Mnname$Mnsymbol = FORM_NAME;
    this.events$Mnto$Mnregister = LList.Empty;
    this.components$Mnto$Mncreate = LList.Empty;
    this.global$Mnvars$Mnto$Mncreate = LList.Empty;
    this.form$Mndo$Mnafter$Mncreation = LList.Empty;
    ((Runnable) require.find("com.google.youngandroid.runtime")).run();
    // In the REPL the form properties are set immediately. Otherwise formSetupThunk is wrapped in
    // a Promise and queued, and $define forces it after the global variables exist.
    if (runtime.$Stthis$Mnis$Mnthe$Mnrepl$St != Boolean.FALSE) {
      runtime.setAndCoerceProperty$Ex(FORM_NAME, ACTION_BAR, Boolean.TRUE, BOOLEAN_TYPE);
      runtime.setAndCoerceProperty$Ex(FORM_NAME, APP_NAME, "MPLR", TEXT_TYPE);
      runtime.setAndCoerceProperty$Ex(FORM_NAME, SIZING, "Responsive", TEXT_TYPE);
      runtime.setAndCoerceProperty$Ex(FORM_NAME, TITLE, "MAP", TEXT_TYPE);
      Values.writeValues(runtime.setAndCoerceProperty$Ex(FORM_NAME, TITLE_VISIBLE, Boolean.FALSE, BOOLEAN_TYPE), $result);
    } else { addToFormDoAfterCreation(new Promise(formSetupThunk)); }
    // Binds the Initialize handler under MAP$Initialize, the same symbol that lookupHandler builds
    // from the form name and the event name.
    if (runtime.$Stthis$Mnis$Mnthe$Mnrepl$St != Boolean.FALSE) {
      runtime.addToCurrentFormEnvironment(MAP_INITIALIZE, this.MAP$Initialize);
    } else { addToFormEnvironment(MAP_INITIALIZE, this.MAP$Initialize); }
    if (runtime.$Stthis$Mnis$Mnthe$Mnrepl$St != Boolean.FALSE) {
      EventDispatcher.registerEventForDelegation((HandlesEventDispatching)runtime.$Stthis$Mnform$St, "MAP", "Initialize");
    } else { addToEvents(FORM_NAME, INITIALIZE); }
    // Component declaration order is WebViewer, banner, interstitial, and $define restores this
    // order when it creates them.
    this.Web_Viewer1 = null;
    if (runtime.$Stthis$Mnis$Mnthe$Mnrepl$St != Boolean.FALSE) {
      Values.writeValues(runtime.addComponentWithinRepl(FORM_NAME, WEB_VIEWER_CLASS_REPL, WEB_VIEWER_NAME, webViewerThunk), $result);
    } else { addToComponents(FORM_NAME, WEB_VIEWER_CLASS, WEB_VIEWER_NAME, webViewerInitThunk); }
    this.AdMob_Banner1 = null;
    if (runtime.$Stthis$Mnis$Mnthe$Mnrepl$St != Boolean.FALSE) {
      Values.writeValues(runtime.addComponentWithinRepl(FORM_NAME, BANNER_CLASS_REPL, BANNER_NAME, bannerThunk), $result);
    } else { addToComponents(FORM_NAME, BANNER_CLASS, BANNER_NAME, bannerInitThunk); }
    if (runtime.$Stthis$Mnis$Mnthe$Mnrepl$St != Boolean.FALSE) {
      runtime.addToCurrentFormEnvironment(BANNER_AD_LOADED_HANDLER, this.AdMob_Banner1$AdLoaded);
    } else { addToFormEnvironment(BANNER_AD_LOADED_HANDLER, this.AdMob_Banner1$AdLoaded); }
    if (runtime.$Stthis$Mnis$Mnthe$Mnrepl$St != Boolean.FALSE) {
      EventDispatcher.registerEventForDelegation((HandlesEventDispatching)runtime.$Stthis$Mnform$St, "AdMob_Banner1", "AdLoaded");
    } else { addToEvents(BANNER_NAME, AD_LOADED); }
    this.AdMob_Interstitial1 = null;
    if (runtime.$Stthis$Mnis$Mnthe$Mnrepl$St != Boolean.FALSE) {
      Values.writeValues(runtime.addComponentWithinRepl(FORM_NAME, INTERSTITIAL_CLASS_REPL, INTERSTITIAL_NAME, interstitialThunk), $result);
    } else { addToComponents(FORM_NAME, INTERSTITIAL_CLASS, INTERSTITIAL_NAME, interstitialInitThunk); }
    // Called after every declaration has been applied or queued.
    runtime.initRuntime();
  }
  
  /**
   * Form property thunk, forced from the after-creation queue in $define; it returns the result of
   * the last property set.
   */
  static Object configureForm() throws Throwable {
    runtime.setAndCoerceProperty$Ex(FORM_NAME, ACTION_BAR, Boolean.TRUE, BOOLEAN_TYPE);
    runtime.setAndCoerceProperty$Ex(FORM_NAME, APP_NAME, "MPLR", TEXT_TYPE);
    runtime.setAndCoerceProperty$Ex(FORM_NAME, SIZING, "Responsive", TEXT_TYPE);
    runtime.setAndCoerceProperty$Ex(FORM_NAME, TITLE, "MAP", TEXT_TYPE);
    return runtime.setAndCoerceProperty$Ex(FORM_NAME, TITLE_VISIBLE, Boolean.FALSE, BOOLEAN_TYPE);
  }
  
  /**
   * Handler for the form's Initialize event: selects this form in the runtime and then asks the
   * interstitial and the banner to load ads, in that order.
   */
  public Object MAP$Initialize() throws Throwable {
    runtime.setThisForm();
    runtime.callComponentMethod(INTERSTITIAL_NAME, LOAD_AD, LList.Empty, LList.Empty);
    return runtime.callComponentMethod(BANNER_NAME, LOAD_AD, LList.Empty, LList.Empty);
  }
  
  /**
   * REPL property thunk for the web viewer; its body matches configureWebViewerInit, so a change
   * to one must be mirrored in the other.
   */
  static Object configureWebViewer() throws Throwable {
    runtime.setAndCoerceProperty$Ex(WEB_VIEWER_NAME, HOME_URL, "http://www.landrecords.mp.gov.in/index.htm", TEXT_TYPE);
    return runtime.setAndCoerceProperty$Ex(WEB_VIEWER_NAME, IGNORE_SSL_ERRORS, Boolean.FALSE, BOOLEAN_TYPE);
  }
  
  /**
   * Build-mode property thunk for the web viewer, run by $define's second component pass after
   * every component exists.
   */
  static Object configureWebViewerInit() throws Throwable {
    runtime.setAndCoerceProperty$Ex(WEB_VIEWER_NAME, HOME_URL, "http://www.landrecords.mp.gov.in/index.htm", TEXT_TYPE);
    return runtime.setAndCoerceProperty$Ex(WEB_VIEWER_NAME, IGNORE_SSL_ERRORS, Boolean.FALSE, BOOLEAN_TYPE);
  }
  
  /**
   * REPL property thunk for the banner; keep it in step with configureBannerInit.
   */
  static Object configureBanner() throws Throwable {
    runtime.setAndCoerceProperty$Ex(BANNER_NAME, AD_UNIT_ID, "YOUR_BANNER_AD_UNIT_ID", TEXT_TYPE);
    return runtime.setAndCoerceProperty$Ex(BANNER_NAME, TEST_MODE, Boolean.FALSE, BOOLEAN_TYPE);
  }
  
  static Object configureBannerInit() throws Throwable {
    runtime.setAndCoerceProperty$Ex(BANNER_NAME, AD_UNIT_ID, "YOUR_BANNER_AD_UNIT_ID", TEXT_TYPE);
    return runtime.setAndCoerceProperty$Ex(BANNER_NAME, TEST_MODE, Boolean.FALSE, BOOLEAN_TYPE);
  }
  
  /**
   * AdLoaded handler for the banner: it makes the banner visible once an ad has loaded.
   */
  public Object AdMob_Banner1$AdLoaded() throws Throwable {
    runtime.setThisForm();
    return runtime.setAndCoerceProperty$Ex(BANNER_NAME, VISIBLE, Boolean.TRUE, BOOLEAN_TYPE);
  }
  
  /**
   * REPL property thunk for the interstitial; keep it in step with configureInterstitialInit.
   */
  static Object configureInterstitial() throws Throwable {
    runtime.setAndCoerceProperty$Ex(INTERSTITIAL_NAME, AD_UNIT_ID, "YOUR_INTERSTITIAL_AD_UNIT_ID", TEXT_TYPE);
    return runtime.setAndCoerceProperty$Ex(INTERSTITIAL_NAME, TEST_MODE, Boolean.FALSE, BOOLEAN_TYPE);
  }
  
  static Object configureInterstitialInit() throws Throwable {
    runtime.setAndCoerceProperty$Ex(INTERSTITIAL_NAME, AD_UNIT_ID, "YOUR_INTERSTITIAL_AD_UNIT_ID", TEXT_TYPE);
    return runtime.setAndCoerceProperty$Ex(INTERSTITIAL_NAME, TEST_MODE, Boolean.FALSE, BOOLEAN_TYPE);
  }
  
  /**
   * Discards its message, so the log calls in this class produce no output.
   */
  public void androidLogForm(Object message) {}
  
  /**
   * Overwrites any earlier binding for the same symbol; $define relies on this when it binds the
   * form and then each component.
   */
  public void addToFormEnvironment(Symbol name, Object object) {
    androidLogForm(Format.formatToString(0, "Adding ~A to env ~A with value ~A", name, this.form$Mnenvironment, object));
    this.form$Mnenvironment.put(name, object);
  }
  
  /**
   * Returns defaultValue when the environment is not yet created or the symbol is unbound. For
   * example, an unknown component name yields FALSE through the one-argument overload.
   */
  public Object lookupInFormEnvironment(Symbol name, Object defaultValue) {
    return (this.form$Mnenvironment != null && this.form$Mnenvironment.isBound(name)) ? this.form$Mnenvironment.get(name) : defaultValue;
  }
  
  /**
   * Unlike lookupInFormEnvironment, this does not check for a null environment, so it needs run to
   * have created it.
   */
  public boolean isBoundInFormEnvironment(Symbol name) {
    return this.form$Mnenvironment.isBound(name);
  }
  
  public void addToGlobalVarEnvironment(Symbol name, Object object) {
    androidLogForm(Format.formatToString(0, "Adding ~A to env ~A with value ~A", name, this.global$Mnvar$Mnenvironment, object));
    this.global$Mnvar$Mnenvironment.put(name, object);
  }
  
  /**
   * Queues a (component . event) pair; $define later registers each pair for delegation.
   */
  public void addToEvents(Object componentName, Object eventName) {
    this.events$Mnto$Mnregister = lists.cons(lists.cons(componentName, eventName), this.events$Mnto$Mnregister);
  }
  
  /**
   * Queues a four-element descriptor: container name, class, component name and init thunk.
   * $define reads these by position with car, cadr, caddr and cadddr.
   */
  public void addToComponents(Object containerName, Object componentType, Object componentName, Object initThunk) {
    this.components$Mnto$Mncreate = lists.cons(LList.list4(containerName, componentType, componentName, initThunk), this.components$Mnto$Mncreate);
  }
  
  /**
   * Queues a (variable thunk) pair; $define evaluates the thunk and stores its value under the
   * variable.
   */
  public void addToGlobalVars(Object var, Object valThunk) {
    this.global$Mnvars$Mnto$Mncreate = lists.cons(LList.list2(var, valThunk), this.global$Mnvars$Mnto$Mncreate);
  }
  
  public void addToFormDoAfterCreation(Object thunk) {
    this.form$Mndo$Mnafter$Mncreation = lists.cons(thunk, this.form$Mndo$Mnafter$Mncreation);
  }
  
  /**
   * Passes the error's string form to RetValManager, or null when the error is null.
   */
  public void sendError(Object error) {
    RetValManager.sendError((error == null) ? null : error.toString());
  }
  
  /**
   * Fetches the message by calling the exception's getMessage through Scheme named-part access. It
   * then shows an alert titled with the YailRuntimeError type, or "Runtime Error" for other
   * exceptions, offering "End Application".
   */
  public void processException(Object ex) {
    try {
      Object message = Scheme.applyToArgs.apply1(GetNamedPart.getNamedPart.apply2(ex, GET_MESSAGE));
      RuntimeErrorAlert.alert(this, (message == null) ? null : message.toString(),
          (ex instanceof YailRuntimeError) ? ((YailRuntimeError) ex).getErrorType() : "Runtime Error",
          "End Application");
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }
  
  /**
   * Routes a runtime event to its Scheme handler. It returns true only when the handler ran
   * without throwing; a handler failure is logged, printed and shown through processException
   * rather than propagated.
   */
  @Override
  public boolean dispatchEvent(Component componentObject, String registeredComponentName, String eventName, Object[] args) {
    boolean handled = false;
    SimpleSymbol registeredObject = misc.string$To$Symbol(registeredComponentName);
    // A component name that is no longer bound in the form environment gets its event
    // unregistered, so this form stops being asked about it.
    if (isBoundInFormEnvironment(registeredObject)) {
      // Identity check: the event fires only if the sending object is the very instance bound
      // under that name, so events from any other object with the same name are ignored.
      if (lookupInFormEnvironment(registeredObject) == componentObject) {
        Object handler = lookupHandler(registeredComponentName, eventName);
        try {
          // The event arguments are converted into a Scheme list and spread over the handler's
          // parameters.
          Scheme.apply.apply2(handler, LList.makeList(args, 0));
          handled = true;
        } catch (Throwable exception) {
          androidLogForm(exception.getMessage());
          exception.printStackTrace();
          processException(exception);
        }
      }
    } else {
      EventDispatcher.unregisterEventForDelegation(this, registeredComponentName, eventName);
    }
    return handled;
  }
  
  /**
   * Builds the full event name from the component and event (handlers are bound under symbols such
   * as AdMob_Banner1$AdLoaded) and looks it up, returning FALSE if it is unbound.
   */
  public Object lookupHandler(Object componentName, Object eventName) {
    return lookupInFormEnvironment(misc.string$To$Symbol(EventDispatcher.makeFullEventName(
        (componentName == null) ? null : componentName.toString(),
        (eventName == null) ? null : eventName.toString())));
  }
  
  /**
   * Builds the screen. Its order matters: containers must be bound before children are created,
   * and every component must exist before any property thunk or Initialize call runs.
   */
  @Override
  public void $define() {
    try {
      Language.setDefaults(Scheme.getInstance());
      try {
        // A failure while declaring the screen is reported but does not stop $define, so the
        // queues filled before the failure are still processed.
        run();
      } catch (Exception exception) {
        androidLogForm(exception.getMessage());
        processException(exception);
      }
      MAP = this;
      // Binding the form under its own name lets component descriptors whose container is MAP find
      // this object in the creation loop below.
      addToFormEnvironment(FORM_NAME, this);
      // Registers the queued events in list order, which is the reverse of the order in which run
      // queued them.
      for (Object rest = this.events$Mnto$Mnregister; rest != LList.Empty; rest = ((Pair) rest).getCdr()) {
        Object eventInfo = ((Pair) rest).getCar();
        Object componentName = lists.car.apply1(eventInfo);
        Object eventName = lists.cdr.apply1(eventInfo);
        EventDispatcher.registerEventForDelegation(this, (componentName == null) ? null : componentName.toString(),
            (eventName == null) ? null : eventName.toString());
      }
      try {
        // The null-value variable is queued last and therefore lands at the end of the reversed
        // list, so it is evaluated after the user variables.
        addToGlobalVars(NULL_VALUE, nullValueThunk);
        LList varValPairs = lists.reverse(this.global$Mnvars$Mnto$Mncreate);
        for (Object rest = varValPairs; rest != LList.Empty; rest = ((Pair) rest).getCdr()) {
          Object varVal = ((Pair) rest).getCar();
          Object var = lists.car.apply1(varVal);
          Object valThunk = lists.cadr.apply1(varVal);
          // Each variable thunk runs once here, and its result, not the thunk, is stored in the
          // global-variable environment.
          addToGlobalVarEnvironment((Symbol) var, Scheme.applyToArgs.apply1(valThunk));
        }
        // Forces the deferred promises in queue order; for this screen that means the form
        // property thunk.
        for (Object rest = lists.reverse(this.form$Mndo$Mnafter$Mncreation); rest != LList.Empty; rest = ((Pair) rest).getCdr()) {
          misc.force(((Pair) rest).getCar());
        }
        // Reversed into declaration order. For example, a queue of (interstitial banner webviewer)
        // becomes WebViewer, banner, interstitial, and the same list is reused by the three passes
        // below.
        LList componentDescriptors = lists.reverse(this.components$Mnto$Mncreate);
        // Create every component and bind it to its field and form environment entry.
        for (Object rest = componentDescriptors; rest != LList.Empty; rest = ((Pair) rest).getCdr()) {
          Object componentInfo = ((Pair) rest).getCar();
          Object componentName = lists.caddr.apply1(componentInfo);
          lists.cadddr.apply1(componentInfo);
          Object componentType = lists.cadr.apply1(componentInfo);
          Object containerName = lists.car.apply1(componentInfo);
          // Finds the container object by name. Here every container is MAP, which was bound just
          // before.
          Object componentContainer = lookupInFormEnvironment((Symbol) containerName);
          // Instantiates the component class through its constructor that takes the container.
          Object componentObject = Invoke.make.apply2(componentType, componentContainer);
          SlotSet.set$Mnfield$Ex.apply3(this, componentName, componentObject);
          addToFormEnvironment((Symbol) componentName, componentObject);
        }
        // Then run each component's property initializer.
        for (Object rest = componentDescriptors; rest != LList.Empty; rest = ((Pair) rest).getCdr()) {
          Object componentInfo = ((Pair) rest).getCar();
          lists.caddr.apply1(componentInfo);
          Object initThunk = lists.cadddr.apply1(componentInfo);
          // A descriptor whose init thunk is FALSE gets no property initialization.
          if (initThunk != Boolean.FALSE) {
            Scheme.applyToArgs.apply1(initThunk);
          }
        }
        for (Object rest = componentDescriptors; rest != LList.Empty; rest = ((Pair) rest).getCdr()) {
          Object componentInfo = ((Pair) rest).getCar();
          Object componentName = lists.caddr.apply1(componentInfo);
          lists.cadddr.apply1(componentInfo);
          // Reads the component back from its field by name and runs the runtime's Initialize step
          // on it, after every component has its properties set.
          callInitialize(SlotGet.field.apply2(this, componentName));
        }
      } catch (YailRuntimeError exception) {
        processException(exception);
      }
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }
  
  /**
   * Joins symbol names into one interned symbol; for example, the symbols a and b give ab.
   */
  public static SimpleSymbol symbolAppend(Object[] argsArray) throws Throwable {
    LList symbols = LList.makeList(argsArray, 0);
    LList names = LList.Empty;
    Object rest = symbols;
    // Prepending reverses the names, for example ("b" "a"); reverseInPlace below puts them back in
    // argument order before string-append.
    while (rest != LList.Empty) {
      Pair pair = (Pair) rest;
      rest = pair.getCdr();
      names = Pair.make(misc.symbol$To$String((Symbol) pair.getCar()), names);
    }
    Object joined = Scheme.apply.apply2(strings.string$Mnappend, LList.reverseInPlace(names));
    return misc.string$To$Symbol((CharSequence) joined);
  }
  
  /**
   * Value thunk for the *the-null-value* global variable.
   */
  static Object returnNull() {
    return null;
  }
  
  /**
   * The selector passed to each ModuleMethod is the case number MAPFrame switches on, so a
   * selector change here needs the matching case changed there.
   */
  public MAP() {
    ModuleInfo.register(this);
    // One frame serves every method of this form, and it holds the form back-reference that its
    // apply methods call into.
    MAPFrame $instance = new MAPFrame();
    $instance.form = this;
    this.android$Mnlog$Mnform = new ModuleMethod($instance, 1, ANDROID_LOG_FORM, 4097);
    this.add$Mnto$Mnform$Mnenvironment = new ModuleMethod($instance, 2, ADD_TO_FORM_ENVIRONMENT, 8194);
    this.lookup$Mnin$Mnform$Mnenvironment = new ModuleMethod($instance, 3, LOOKUP_IN_FORM_ENVIRONMENT, 8193);
    this.is$Mnbound$Mnin$Mnform$Mnenvironment = new ModuleMethod($instance, 5, IS_BOUND_IN_FORM_ENVIRONMENT, 4097);
    this.add$Mnto$Mnglobal$Mnvar$Mnenvironment = new ModuleMethod($instance, 6, ADD_TO_GLOBAL_VAR_ENVIRONMENT, 8194);
    this.add$Mnto$Mnevents = new ModuleMethod($instance, 7, ADD_TO_EVENTS, 8194);
    this.add$Mnto$Mncomponents = new ModuleMethod($instance, 8, ADD_TO_COMPONENTS, 16388);
    this.add$Mnto$Mnglobal$Mnvars = new ModuleMethod($instance, 9, ADD_TO_GLOBAL_VARS, 8194);
    this.add$Mnto$Mnform$Mndo$Mnafter$Mncreation = new ModuleMethod($instance, 10, ADD_TO_FORM_DO_AFTER_CREATION, 4097);
    this.send$Mnerror = new ModuleMethod($instance, 11, SEND_ERROR, 4097);
    this.process$Mnexception = new ModuleMethod($instance, 12, "process-exception", 4097);
    this.dispatchEvent = new ModuleMethod($instance, 13, DISPATCH_EVENT, 16388);
    this.lookup$Mnhandler = new ModuleMethod($instance, 14, LOOKUP_HANDLER, 8194);
    // The static thunks are reassigned on every construction, so they point to the frame of the
    // most recently built MAP.
    nullValueThunk = new ModuleMethod($instance, 15, null, 0);
    nullValueThunk.setProperty("source-location", "/tmp/runtime1835177888356850271.scm:553");
    this.$define = new ModuleMethod($instance, 16, "$define", 0);
    formSetupThunk = new ModuleMethod($instance, 17, null, 0);
    this.MAP$Initialize = new ModuleMethod($instance, 18, MAP_INITIALIZE, 0);
    webViewerThunk = new ModuleMethod($instance, 19, null, 0);
    webViewerInitThunk = new ModuleMethod($instance, 20, null, 0);
    bannerThunk = new ModuleMethod($instance, 21, null, 0);
    bannerInitThunk = new ModuleMethod($instance, 22, null, 0);
    this.AdMob_Banner1$AdLoaded = new ModuleMethod($instance, 23, BANNER_AD_LOADED_HANDLER, 0);
    interstitialThunk = new ModuleMethod($instance, 24, null, 0);
    interstitialInitThunk = new ModuleMethod($instance, 25, null, 0);
  }
  
  /**
   * Uses FALSE as the default for unbound names, which dispatchEvent's identity check never
   * matches to a component.
   */
  public Object lookupInFormEnvironment(Symbol symbol) {
    return lookupInFormEnvironment(symbol, Boolean.FALSE);
  }
  
  /**
   * Runnable entry point: it sends declaration output to VoidConsumer so that writeValues results
   * are discarded. Any throwable from run(CallContext) is captured and handed to runCleanup
   * together with the saved consumer.
   */
  @Override
  public void run() {
    CallContext $ctx = CallContext.getInstance();
    Consumer $result = $ctx.consumer;
    $ctx.consumer = VoidConsumer.instance;
    Throwable $ex = null;
    try {
      run($ctx);
    } catch (Throwable $e) {
      $ex = $e;
    } 
    ModuleBody.runCleanup($ctx, $ex, $result);
  }
  
  /**
   * Throws any Throwable, checked or not, without declaring it; the RuntimeException return type
   * lets callers write throw rethrow(x) so the compiler sees the branch end.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
