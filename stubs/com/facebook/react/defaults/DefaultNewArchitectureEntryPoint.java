// Stand-in for React Native, whose runtime runs JavaScript in native libraries built for Android devices and cannot run here.
package com.facebook.react.defaults;

/** Whether the new renderer is on; it stays off until the host loads the new architecture. */
public final class DefaultNewArchitectureEntryPoint {
  /**
   * Public and writable here; in React Native only its load() can change it.
   */
  public static boolean fabricEnabled = false;

  private DefaultNewArchitectureEntryPoint() {}
}
