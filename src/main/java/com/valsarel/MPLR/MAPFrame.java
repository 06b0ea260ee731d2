/*
 * Dispatches calls on MAP's ModuleMethods to the matching MAP methods, chosen by the selector
 * number the constructor gave each one. For a given argument count, matchN checks argument types
 * and stores the arguments and procedure in the CallContext, while applyN performs the call.
 * Unknown selectors are handed to ModuleBody.
 */
package com.valsarel.MPLR;

import com.google.appinventor.components.runtime.Component;

import gnu.expr.ModuleBody;
import gnu.expr.ModuleMethod;
import gnu.mapping.CallContext;
import gnu.mapping.Symbol;
import gnu.mapping.Values;

public class MAPFrame extends ModuleBody {
  /**
   * Back-reference set by the MAP constructor right after this frame is created; each
   * instance-method case calls through it.
   */
  MAP form;
  
  /**
   * One-argument calls; methods that return void in MAP yield Values.empty so Scheme sees no
   * value.
   */
  @Override
  public Object apply1(ModuleMethod proc, Object arg1) throws Throwable {
    switch (proc.selector) {
      case 1:
        this.form.androidLogForm(arg1);
        return Values.empty;
      // Selector 3 appears here and in apply2: with one argument the lookup defaults to FALSE, and
      // with two the second argument is the default.
      case 3:
        return this.form.lookupInFormEnvironment((Symbol)arg1);
      case 5:
        // Converts the Java boolean to a Scheme Boolean object.
        return this.form.isBoundInFormEnvironment((Symbol)arg1) ? Boolean.TRUE : Boolean.FALSE;
      case 10:
        this.form.addToFormDoAfterCreation(arg1);
        return Values.empty;
      case 11:
        this.form.sendError(arg1);
        return Values.empty;
      case 12:
        this.form.processException(arg1);
        return Values.empty;
    } 
    return super.apply1(proc, arg1);
  }
  
  /**
   * On a match, stores the argument and procedure in the context with pc set to the argument count
   * and returns 0. A Symbol parameter that gets a non-Symbol returns a negative code instead.
   */
  @Override
  public int match1(ModuleMethod proc, Object arg1, CallContext ctx) {
    switch (proc.selector) {
      case 1:
        ctx.value1 = arg1;
        ctx.proc = proc;
        ctx.pc = 1;
        return 0;
      case 3:
        if (!(arg1 instanceof Symbol)) {
          return -786431;
        }
        ctx.value1 = arg1;
        ctx.proc = proc;
        ctx.pc = 1;
        return 0;
      case 5:
        if (!(arg1 instanceof Symbol)) {
          return -786431;
        }
        ctx.value1 = arg1;
        ctx.proc = proc;
        ctx.pc = 1;
        return 0;
      case 10:
        ctx.value1 = arg1;
        ctx.proc = proc;
        ctx.pc = 1;
        return 0;
      case 11:
        ctx.value1 = arg1;
        ctx.proc = proc;
        ctx.pc = 1;
        return 0;
      case 12:
        ctx.value1 = arg1;
        ctx.proc = proc;
        ctx.pc = 1;
        return 0;
    } 
    return super.match1(proc, arg1, ctx);
  }
  
  /**
   * Two-argument calls: environment updates, queue additions and handler lookup.
   */
  @Override
  public Object apply2(ModuleMethod proc, Object arg1, Object arg2) throws Throwable {
    switch (proc.selector) {
      case 2:
        this.form.addToFormEnvironment((Symbol)arg1, arg2);
        return Values.empty;
      case 3:
        return this.form.lookupInFormEnvironment((Symbol)arg1, arg2);
      case 6:
        this.form.addToGlobalVarEnvironment((Symbol)arg1, arg2);
        return Values.empty;
      case 7:
        this.form.addToEvents(arg1, arg2);
        return Values.empty;
      case 9:
        this.form.addToGlobalVars(arg1, arg2);
        return Values.empty;
      // Handler lookup by component and event name, returning FALSE when no handler is bound.
      case 14:
        return this.form.lookupHandler(arg1, arg2);
    } 
    return super.apply2(proc, arg1, arg2);
  }
  
  /**
   * Selectors 2, 3 and 6 require a Symbol first argument; the others accept any objects.
   */
  @Override
  public int match2(ModuleMethod proc, Object arg1, Object arg2, CallContext ctx) {
    switch (proc.selector) {
      case 2:
        if (!(arg1 instanceof Symbol)) {
          return -786431;
        }
        ctx.value1 = arg1;
        ctx.value2 = arg2;
        ctx.proc = proc;
        ctx.pc = 2;
        return 0;
      case 3:
        if (!(arg1 instanceof Symbol)) {
          return -786431;
        }
        ctx.value1 = arg1;
        ctx.value2 = arg2;
        ctx.proc = proc;
        ctx.pc = 2;
        return 0;
      case 6:
        if (!(arg1 instanceof Symbol)) {
          return -786431;
        }
        ctx.value1 = arg1;
        ctx.value2 = arg2;
        ctx.proc = proc;
        ctx.pc = 2;
        return 0;
      case 7:
        ctx.value1 = arg1;
        ctx.value2 = arg2;
        ctx.proc = proc;
        ctx.pc = 2;
        return 0;
      case 9:
        ctx.value1 = arg1;
        ctx.value2 = arg2;
        ctx.proc = proc;
        ctx.pc = 2;
        return 0;
      case 14:
        ctx.value1 = arg1;
        ctx.value2 = arg2;
        ctx.proc = proc;
        ctx.pc = 2;
        return 0;
    } 
    return super.match2(proc, arg1, arg2, ctx);
  }
  
  /**
   * Four-argument calls: queueing a component, or dispatching an event with its boolean result
   * boxed.
   */
  @Override
  public Object apply4(ModuleMethod proc, Object arg1, Object arg2, Object arg3, Object arg4) throws Throwable {
    switch (proc.selector) {
      case 8:
        this.form.addToComponents(arg1, arg2, arg3, arg4);
        return Values.empty;
      case 13:
        return this.form.dispatchEvent((Component)arg1, (String)arg2, (String)arg3, (Object[])arg4) ? Boolean.TRUE : Boolean.FALSE;
    } 
    return super.apply4(proc, arg1, arg2, arg3, arg4);
  }
  
  @Override
  public int match4(ModuleMethod proc, Object arg1, Object arg2, Object arg3, Object arg4, CallContext ctx) {
    switch (proc.selector) {
      case 8:
        ctx.value1 = arg1;
        ctx.value2 = arg2;
        ctx.value3 = arg3;
        ctx.value4 = arg4;
        ctx.proc = proc;
        ctx.pc = 4;
        return 0;
      case 13:
        // Checks each dispatchEvent argument in turn and returns a different negative code per
        // argument, so the first mismatched argument decides the result.
        if (!(arg1 instanceof Component)) {
          return -786431;
        }
        ctx.value1 = arg1;
        if (!(arg2 instanceof String)) {
          return -786430;
        }
        ctx.value2 = arg2;
        if (!(arg3 instanceof String)) {
          return -786429;
        }
        ctx.value3 = arg3;
        if (!(arg4 instanceof Object[])) {
          return -786428;
        }
        ctx.value4 = arg4;
        ctx.proc = proc;
        ctx.pc = 4;
        return 0;
    } 
    return super.match4(proc, arg1, arg2, arg3, arg4, ctx);
  }
  
  /**
   * Zero-argument calls: the property thunks, both event handlers, the null-value thunk and
   * $define. Static thunks call MAP's static methods, while handlers go through the form instance.
   */
  @Override
  public Object apply0(ModuleMethod moduleMethod) throws Throwable {
    switch (moduleMethod.selector) {
      case 15:
        return MAP.returnNull();
      case 16:
        this.form.$define();
        return Values.empty;
      case 17:
        return MAP.configureForm();
      case 18:
        return this.form.MAP$Initialize();
      case 19:
        return MAP.configureWebViewer();
      case 20:
        return MAP.configureWebViewerInit();
      case 21:
        return MAP.configureBanner();
      case 22:
        return MAP.configureBannerInit();
      case 23:
        return this.form.AdMob_Banner1$AdLoaded();
      case 24:
        return MAP.configureInterstitial();
      case 25:
        return MAP.configureInterstitialInit();
    } 
    return super.apply0(moduleMethod);
  }
  
  /**
   * Every zero-argument selector matches unconditionally because there are no arguments to check.
   */
  @Override
  public int match0(ModuleMethod moduleMethod, CallContext callContext) {
    switch (moduleMethod.selector) {
      case 15:
        callContext.proc = moduleMethod;
        callContext.pc = 0;
        return 0;
      case 16:
        callContext.proc = moduleMethod;
        callContext.pc = 0;
        return 0;
      case 17:
        callContext.proc = moduleMethod;
        callContext.pc = 0;
        return 0;
      case 18:
        callContext.proc = moduleMethod;
        callContext.pc = 0;
        return 0;
      case 19:
        callContext.proc = moduleMethod;
        callContext.pc = 0;
        return 0;
      case 20:
        callContext.proc = moduleMethod;
        callContext.pc = 0;
        return 0;
      case 21:
        callContext.proc = moduleMethod;
        callContext.pc = 0;
        return 0;
      case 22:
        callContext.proc = moduleMethod;
        callContext.pc = 0;
        return 0;
      case 23:
        callContext.proc = moduleMethod;
        callContext.pc = 0;
        return 0;
      case 24:
        callContext.proc = moduleMethod;
        callContext.pc = 0;
        return 0;
      case 25:
        callContext.proc = moduleMethod;
        callContext.pc = 0;
        return 0;
    } 
    return super.match0(moduleMethod, callContext);
  }
}
