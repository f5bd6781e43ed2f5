// Stand-in for React Native, whose runtime runs JavaScript in native libraries built for Android devices and cannot run here.
package com.facebook.react;

/** An application that gives React Native its host. */
public interface ReactApplication {
  ReactNativeHost getReactNativeHost();
}
