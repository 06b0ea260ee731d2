// Stand-in for App Inventor's Component interface: what the screen's components and the form are.
package com.google.appinventor.components.runtime;

public interface Component {}
