/*
 * Bridges a shared vault persistence library to React Native as three promise-based calls: migrate
 * and read every vault, write string values into one vault, and clear vaults. Each call launches a
 * coroutine on the IO dispatcher and builds a fresh manager whose vault factory wraps
 * kVaultBuilder with the React application context. The promise is then settled on the Main
 * dispatcher, and any Exception becomes a rejection with a fixed code. Nothing is kept between
 * calls.
 */
package com.belnorex

import co.belvirex.multiplatform.shared.persistence.VaultManager
import co.belvirex.multiplatform.shared.persistence.VaultMigrationManager
import co.belvirex.multiplatform.shared.persistence.kVaultBuilder
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.module.annotations.ReactModule
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The annotation and getName both use NAME, so the JavaScript side looks the module up as "Vault".
 */
@ReactModule(name = VaultModule.NAME)
class VaultModule(reactContext: ReactApplicationContext) :
  NativeVaultSpec(reactContext) {

  override fun getName(): String {
    return NAME
  }

  @ReactMethod
  override fun migrateData(promise: Promise) {
    // The scope is created per call and never stored, so the bridge thread returns at once and the
    // work cannot be cancelled from here.
    CoroutineScope(Dispatchers.IO).launch {
      try {
        val migrationManager = VaultMigrationManager({ name ->
          kVaultBuilder(reactApplicationContext, name)
        })

        // Each name returned here is read back through its own VaultManager, so the result maps
        // vault name to that vault's data.
        val availableVaults = migrationManager.migrateVaultNames()

        val vaultData = mutableMapOf<String, Any>()
        availableVaults.forEach { vaultName ->
          val vaultManager = VaultManager({ name ->
            kVaultBuilder(reactApplicationContext, name)
          }) { "" }

          val data = vaultManager.getVaultData(vaultName)
          vaultData[vaultName] = data
        }

        withContext(Dispatchers.Main) {
          // If no vault names come back, the promise resolves with an empty map.
          promise.resolve(Arguments.makeNativeMap(vaultData))
        }
      } catch (e: Exception) {
        withContext(Dispatchers.Main) {
          promise.reject("MIGRATION_ERROR", "Migration failed", e)
        }
      }
    }
  }
  @ReactMethod
  override fun addVaultData(
    vaultKey: String,
    scope: String,
    userIdentifier: String?,
    values: ReadableMap,
    promise: Promise
  ) {

    // Matching is exact, so "User" or "" falls through to UNKNOWN.
    val scopeType = when(scope) {
      "user" -> VaultManager.Scope.USER
      "global" -> VaultManager.Scope.GLOBAL
      else ->VaultManager.Scope.UNKNOWN
    }

    CoroutineScope(Dispatchers.IO).launch {
      try {
        val manager = VaultManager(
          { vaultName -> kVaultBuilder(reactApplicationContext, vaultName) },
          { "" }
        )

        // The vault is initialized for this key and scope before any value is written to it.
        manager.initialize(
          vaultKey,
          scopeType
        )

        val hashMap = values.toHashMap()
        hashMap.forEach { (entryKey, entryValue) ->
          if (entryValue is String) {
            manager.set(vaultKey, entryKey, entryValue)
          }
        }

        withContext(Dispatchers.Main) {
          promise.resolve("Mock data initialized and set successfully")
        }
      } catch (e: Exception) {
        withContext(Dispatchers.Main) {
          promise.reject("ADD_INITIALIZE_SET_ERROR", "Failed to add data in Vault", e)
        }
      }
    }
  }

  @ReactMethod
  override fun clearVaultsData(promise: Promise) {
    CoroutineScope(Dispatchers.IO).launch {
      try {
        val migrationManager = VaultMigrationManager({ name ->
          kVaultBuilder(reactApplicationContext, name)
        })
        migrationManager.clearVaults()
        withContext(Dispatchers.Main) {
          promise.resolve("Vaults cleared successfully")
        }
      } catch (e: Exception) {
        withContext(Dispatchers.Main) {
          promise.reject("CLEAR_VAULTS_ERROR", "Failed to clear Vaults data", e)
        }
      }
    }
  }

  companion object {
    const val NAME = "Vault"
  }
}
