// Stand-in for React Native, whose runtime runs JavaScript in native libraries built for Android devices and cannot run here.
package com.facebook.react.bridge;

/** A native module, looked up by JavaScript under its name. */
public interface NativeModule {
  String getName();
}
