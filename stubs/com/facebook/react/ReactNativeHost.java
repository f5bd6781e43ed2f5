// Stand-in for React Native, whose runtime runs JavaScript in native libraries built for Android devices and cannot run here.
package com.facebook.react;

import java.util.List;

/** Holds the packages whose modules the React instance registers. */
public abstract class ReactNativeHost {
  public abstract List<ReactPackage> getPackages();
}
