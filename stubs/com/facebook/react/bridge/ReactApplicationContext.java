// Stand-in for React Native, whose runtime runs JavaScript in native libraries built for Android devices and cannot run here.
package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;

/** The context that native modules are created with: the application's own. */
public class ReactApplicationContext extends ContextWrapper {
  public ReactApplicationContext(Context context) {
    super(context.getApplicationContext());
  }
}
