// Stand-in for React Native, whose runtime runs JavaScript in native libraries built for Android devices and cannot run here.
package com.facebook.react.bridge;

/** Settles the JavaScript promise that a native module method was handed. */
public interface Promise {
  void resolve(Object value);

  void reject(Throwable throwable);

  void reject(String code, String message, Throwable throwable);
}
