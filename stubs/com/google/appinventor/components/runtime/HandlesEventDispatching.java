// Stand-in for App Inventor's HandlesEventDispatching: a form that EventDispatcher hands events to.
package com.google.appinventor.components.runtime;

public interface HandlesEventDispatching {
  /** Runs the handler that the form holds for the event, and says whether one ran. */
  boolean dispatchEvent(Component component, String registeredComponentName, String eventName, Object[] args);
}
