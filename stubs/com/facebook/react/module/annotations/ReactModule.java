// Stand-in for React Native, whose runtime runs JavaScript in native libraries built for Android devices and cannot run here.
package com.facebook.react.module.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Names a native module for the module registry. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ReactModule {
  /**
   * The only attribute here; React Native's annotation has others too, such as needsEagerInit.
   */
  String name();
}
