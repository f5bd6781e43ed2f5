// Stand-in for React Native, whose runtime runs JavaScript in native libraries built for Android devices and cannot run here.
package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.Map;

/** A map as JavaScript hands it to native code, or receives it. */
public final class ReadableMap {
  private final Map<String, Object> values;

  ReadableMap(Map<String, Object> values) {
    this.values = values;
  }

  public HashMap<String, Object> toHashMap() {
    return new HashMap<>(values);
  }
}
