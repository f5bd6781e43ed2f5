/*
 * Abstract base for the Vault native module: every method answers JavaScript by settling the
 * promise it is given rather than by returning a value, and a subclass must supply all three
 * bodies.
 */
package com.belnorex

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.turbomodule.core.interfaces.TurboModule

/**
 * The methods that JavaScript's Vault module spec declares.
 */
abstract class NativeVaultSpec(reactContext: ReactApplicationContext) :
  ReactContextBaseJavaModule(reactContext), TurboModule {

  abstract fun migrateData(promise: Promise)

  abstract fun addVaultData(
    vaultKey: String,
    scope: String,
    userIdentifier: String?,
    values: ReadableMap,
    promise: Promise
  )

  abstract fun clearVaultsData(promise: Promise)
}
