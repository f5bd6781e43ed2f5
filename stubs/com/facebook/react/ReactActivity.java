// Stand-in for React Native, whose runtime runs JavaScript in native libraries built for Android devices and cannot run here.
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;

/** An activity that hosts the React app through the delegate it creates. */
public abstract class ReactActivity extends Activity {
  private ReactActivityDelegate delegate;

  /** The name of the component registered from JavaScript, or null when the delegate names it. */
  protected String getMainComponentName() {
    return null;
  }

  protected ReactActivityDelegate createReactActivityDelegate() {
    return new ReactActivityDelegate(this, getMainComponentName());
  }

  public ReactActivityDelegate getReactActivityDelegate() {
    return delegate;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Built here, so the delegate is null before onCreate; React Native builds it in the activity
    // constructor.
    delegate = createReactActivityDelegate();
    delegate.onCreate(savedInstanceState);
  }

  /** With no JavaScript to handle back, it goes straight to the default handling. */
  @Override
  public void onBackPressed() {
    invokeDefaultOnBackPressed();
  }

  public void invokeDefaultOnBackPressed() {
    super.onBackPressed();
  }
}
