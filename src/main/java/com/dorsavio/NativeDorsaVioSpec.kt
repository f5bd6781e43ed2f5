/*
 * Abstract base for the DorsaVio native module: JavaScript calls each method with a promise, and
 * the implementation settles that promise with the result or an error instead of returning it.
 */
package com.dorsavio

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.turbomodule.core.interfaces.TurboModule

/**
 * The methods that JavaScript's DorsaVio module spec declares.
 */
abstract class NativeDorsaVioSpec(reactContext: ReactApplicationContext) :
  ReactContextBaseJavaModule(reactContext), TurboModule {

  abstract fun getString(key: String, promise: Promise)

  abstract fun setString(key: String, value: String, promise: Promise)

  abstract fun getBoolean(key: String, promise: Promise)

  abstract fun setBoolean(key: String, value: Boolean, promise: Promise)

  abstract fun getStringFromPrefs(prefsName: String, key: String, promise: Promise)

  abstract fun getNumber(key: String, promise: Promise)

  /**
   * Numbers cross the bridge as Double, since JavaScript has one number type.
   */
  abstract fun setNumber(key: String, value: Double, promise: Promise)

  abstract fun remove(key: String, promise: Promise)

  abstract fun clear(promise: Promise)

  abstract fun getAll(promise: Promise)

  abstract fun readLegacyWishlistData(promise: Promise)

  /**
   * encryptedJson is JSON text; DorsaVioModuleTest builds it with data, iv and keyAlias fields.
   */
  abstract fun decryptTrackerValue(encryptedJson: String, promise: Promise)
}
