// Stand-in for React Native, whose runtime runs JavaScript in native libraries built for Android devices and cannot run here.
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Copies native values into the forms JavaScript receives: objects, arrays, numbers. */
public final class Arguments {
  private Arguments() {}

  public static ReadableMap makeNativeMap(Map<String, ?> map) {
    return new ReadableMap(toJavaScriptObject(map));
  }

  private static HashMap<String, Object> toJavaScriptObject(Map<?, ?> map) {
    HashMap<String, Object> copy = new HashMap<>();
    if (map != null) {
      map.forEach((key, value) -> copy.put((String) key, toJavaScriptValue(value)));
    }
    return copy;
  }

  private static Object toJavaScriptValue(Object value) {
    if (value == null || value instanceof String || value instanceof Boolean) {
      return value;
    }
    if (value instanceof Number) {
      return ((Number) value).doubleValue();
    }
    if (value instanceof Map) {
      return toJavaScriptObject((Map<?, ?>) value);
    }
    if (value instanceof List) {
      List<Object> copy = new ArrayList<>();
      ((List<?>) value).forEach(item -> copy.add(toJavaScriptValue(item)));
      return copy;
    }
    throw new IllegalArgumentException("Could not convert " + value.getClass());
  }
}
