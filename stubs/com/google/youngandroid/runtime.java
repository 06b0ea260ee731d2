// Stand-in for App Inventor's YAIL runtime module: the current form, and setting properties and
// calling methods of the components that the form's environment binds by name.
package com.google.youngandroid;

import com.google.appinventor.components.runtime.Component;
import com.google.appinventor.components.runtime.Form;
import com.google.appinventor.components.runtime.errors.YailRuntimeError;
import gnu.kawa.functions.GetNamedPart;
import gnu.kawa.reflect.Invoke;
import gnu.lists.LList;
import gnu.lists.Pair;
import gnu.mapping.Procedure;
import gnu.mapping.Symbol;
import java.util.ArrayList;

public class runtime implements Runnable {
  /** Boolean.FALSE in a compiled app; the companion sets it in the REPL. */
  public static Object $Stthis$Mnis$Mnthe$Mnrepl$St = Boolean.FALSE;
  public static Object $Stthis$Mnform$St;

  /** The module's body: all its state is in the fields above, so there is nothing to run. */
  @Override
  public void run() {}

  public static void initRuntime() {
    setThisForm();
  }

  public static void setThisForm() {
    $Stthis$Mnform$St = Form.getActiveForm();
  }

  public static Object setAndCoerceProperty$Ex(Object componentName, Object propertyName, Object value, Object type) throws Throwable {
    return invoke(componentName, propertyName, new Object[] {coerce(value, type)});
  }

  public static Object callComponentMethod(Object componentName, Object methodName, Object args, Object types) throws Throwable {
    ArrayList<Object> values = new ArrayList<>();
    for (Object rest = args, type = types; rest != LList.Empty; rest = ((Pair) rest).getCdr(), type = ((Pair) type).getCdr()) {
      values.add(coerce(((Pair) rest).getCar(), ((Pair) type).getCar()));
    }
    return invoke(componentName, methodName, values.toArray());
  }

  public static void addToCurrentFormEnvironment(Symbol name, Object value) {
    ((Form) $Stthis$Mnform$St).addToFormEnvironment(name, value);
  }

  /** Makes the component in its container, binds it by name, then runs its property thunk. */
  public static Object addComponentWithinRepl(Object containerName, Object className, Object componentName, Object propertyThunk) throws Throwable {
    Form form = (Form) $Stthis$Mnform$St;
    Object component = Invoke.make.apply2(className, form.lookupInFormEnvironment((Symbol) containerName));
    form.addToFormEnvironment((Symbol) componentName, component);
    return ((Procedure) propertyThunk).apply0();
  }

  private static Object coerce(Object value, Object type) {
    if (type.toString().equals("text") && (value instanceof CharSequence || value instanceof Number)) {
      return value.toString();
    } else if (type.toString().equals("boolean") && value instanceof Boolean) {
      return value;
    }
    throw new YailRuntimeError("The value " + value + " cannot be used as " + type, "Bad value");
  }

  private static Object invoke(Object componentName, Object memberName, Object[] args) throws Throwable {
    Object component = ((Form) $Stthis$Mnform$St).lookupInFormEnvironment((Symbol) componentName);
    if (!(component instanceof Component)) {
      throw new YailRuntimeError("There is no component named " + componentName, "Unknown component");
    }
    try {
      return ((Procedure) GetNamedPart.getNamedPart.apply2(component, memberName)).applyN(args);
    } catch (NoSuchMethodException e) {
      throw new YailRuntimeError(componentName + " has no " + memberName + " taking " + args.length + " value(s)", "Unknown member");
    }
  }
}
