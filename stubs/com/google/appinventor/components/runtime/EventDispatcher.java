// Stand-in for App Inventor's EventDispatcher: hands a component's event to each form that
// registered it for delegation.
package com.google.appinventor.components.runtime;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public class EventDispatcher {
  /** Each registration is [form, component name, event name]. */
  private static final LinkedHashSet<List<Object>> registrations = new LinkedHashSet<>();

  public static void registerEventForDelegation(HandlesEventDispatching form, String componentName, String eventName) {
    registrations.add(List.of(form, componentName, eventName));
  }

  public static void unregisterEventForDelegation(HandlesEventDispatching form, String componentName, String eventName) {
    registrations.remove(List.of(form, componentName, eventName));
  }

  public static String makeFullEventName(String componentName, String eventName) {
    return componentName + "$" + eventName;
  }

  public static boolean dispatchEvent(Component component, String eventName, Object... args) {
    boolean handled = false;
    // A copy, since a form may unregister the event while it is handed on.
    for (List<Object> registration : new ArrayList<>(registrations)) {
      if (registration.get(2).equals(eventName)) {
        HandlesEventDispatching form = (HandlesEventDispatching) registration.get(0);
        handled |= form.dispatchEvent(component, (String) registration.get(1), eventName, args);
      }
    }
    return handled;
  }
}
