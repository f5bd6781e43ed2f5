/*
 * Tests VaultModule through the call helper, on a new module taken from the registry in each test.
 * Vaults written by addVaultData under any scope string come back from migrateData as a map from
 * vault key to its values, and clearVaultsData empties them; the preference file on disk is read
 * directly to check that it is encrypted.
 */
package com.belnorex

import co.belvirex.app.id_gX07CmUXGg.call
import co.belvirex.app.id_gX07CmUXGg.nativeModule
import co.belvirex.multiplatform.shared.persistence.kVaultBuilder
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReadableMap
import java.io.File
import keystore.AndroidKeyStoreProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class VaultModuleTest {
  private val context get() = RuntimeEnvironment.getApplication()
  private lateinit var vault: VaultModule

  @Before
  fun setUp() {
    AndroidKeyStoreProvider.install()
    vault = nativeModule()
  }

  /**
   * userIdentifier is always null here; the plain-text check reads shared_prefs/session.xml after
   * adding to the user-scope vault keyed session.
   */
  private fun add(vaultKey: String, scope: String, values: Map<String, Any>) =
    vault.call { addVaultData(vaultKey, scope, null, Arguments.makeNativeMap(values), it) }

  private fun migrated() = (vault.call { migrateData(it) }.value as ReadableMap).toHashMap()

  @Test
  fun addVaultDataStoresStringValuesThatMigrateDataReturnsForEveryScope() {
    assertEquals(emptyMap<String, Any>(), migrated())

    // Only strings survive: the number 3 and the boolean true are missing from the migrated
    // session map.
    add("session", "user", mapOf("token" to "t1", "retries" to 3, "cached" to true))
    add("settings", "global", mapOf("locale" to "fr"))
    // An unrecognised scope such as other is still stored and migrated.
    add("misc", "other", mapOf("flag" to "on"))

    assertEquals(
      mapOf(
        "session" to mapOf("token" to "t1"),
        "settings" to mapOf("locale" to "fr"),
        "misc" to mapOf("flag" to "on")
      ),
      migrated()
    )
  }

  @Test
  fun clearVaultsDataClearsEveryListedVault() {
    add("session", "user", mapOf("token" to "t1"))
    add("settings", "global", mapOf("locale" to "fr"))

    assertEquals("Vaults cleared successfully", vault.call { clearVaultsData(it) }.value)

    // After clearing, migrateData returns an empty map and the vaults themselves hold nothing.
    assertEquals(emptyMap<String, Any>(), migrated())
    assertNull(kVaultBuilder(context, "session").get("token"))
    assertNull(kVaultBuilder(context, "settings").get("locale"))
  }

  @Test
  fun migrateDataRejectsCorruptMetadata() {
    // Malformed JSON under these literal names makes migrateData reject with the MIGRATION_ERROR
    // code, unlike MetadataVault's tracking, which reads such text as an empty list.
    kVaultBuilder(context, "belvirex_metadata").set("vault_names_key", "[not json")

    assertEquals("MIGRATION_ERROR", vault.call { migrateData(it) }.code)
  }

  @Test
  fun storedFileHoldsNoValueInPlainText() {
    add("session", "user", mapOf("api_key" to "secret-token-value"))

    val stored = File(context.dataDir, "shared_prefs/session.xml").readText()
    // Neither the value nor the key name may appear, so keys are stored encrypted as well as
    // values.
    assertFalse(stored.contains("secret-token-value"))
    assertFalse(stored.contains("api_key"))
  }
}
