// Stand-in for React Native, whose runtime runs JavaScript in native libraries built for Android devices and cannot run here.
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;

/** Keeps the activity and the main component that React Native would render in it. */
public class ReactActivityDelegate {
  private final Activity activity;
  private final String mainComponentName;

  public ReactActivityDelegate(Activity activity, String mainComponentName) {
    this.activity = activity;
    this.mainComponentName = mainComponentName;
  }

  public String getMainComponentName() {
    return mainComponentName;
  }

  /** The real delegate starts the JavaScript runtime here and renders the main component. */
  public void onCreate(Bundle savedInstanceState) {}
}
