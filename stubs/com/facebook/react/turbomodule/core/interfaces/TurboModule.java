// Stand-in for React Native, whose runtime runs JavaScript in native libraries built for Android devices and cannot run here.
package com.facebook.react.turbomodule.core.interfaces;

/** Marks a module that the new architecture loads lazily. */
public interface TurboModule {}
