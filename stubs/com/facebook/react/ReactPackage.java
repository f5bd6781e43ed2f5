// Stand-in for React Native, whose runtime runs JavaScript in native libraries built for Android devices and cannot run here.
package com.facebook.react;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import java.util.List;

/** Creates the native modules that the registry hands to JavaScript. */
public interface ReactPackage {
  List<NativeModule> createNativeModules(ReactApplicationContext reactContext);
}
