/*
 * Robolectric tests of the KVault-backed vault, the metadata vault and migration clearing, run on
 * real encrypted storage. Every vault is built by name through kVaultBuilder, after the key store
 * provider is installed before each test.
 */
package co.belvirex.multiplatform.shared.persistence

import co.touchlab.kermit.Logger
import keystore.AndroidKeyStoreProvider
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class VaultPersistenceTest {
  private val build = { name: String -> kVaultBuilder(RuntimeEnvironment.getApplication(), name) }

  @Before
  fun setUp() = AndroidKeyStoreProvider.install()

  @Test
  fun observerGivesOneFlowThatFollowsSetRemoveAndClear() = runBlocking {
    val vault = build("profile")
    vault.set("theme", "dark")

    val flow = vault.observer("theme")
    assertEquals(mapOf("theme" to "dark"), flow.first())
    // observer hands back the same flow for a later key, and that flow then reports every observed
    // key, a missing one as null.
    assertSame(flow, vault.observer("lang"))
    assertEquals(mapOf("theme" to "dark", "lang" to null), flow.first())

    vault.set("lang", "fr")
    assertEquals(mapOf("theme" to "dark", "lang" to "fr"), flow.first())
    vault.remove("theme")
    // A removed key leaves the map altogether instead of mapping to null, unlike a key that was
    // observed but never set.
    assertEquals(mapOf("lang" to "fr"), flow.first())
    vault.clear()
    assertEquals(emptyMap<String, String?>(), flow.first())
  }

  @Test
  fun metadataThatIsCorruptOrJsonNullReadsAsEmpty() {
    val stored = build(MetadataVault.VAULT_KEY)
    val metadata = MetadataVault(build, Logger)
    // Malformed text and JSON null both read as an empty list, so tracking yields a one-name list
    // and removing yields an empty one.
    for (unreadable in listOf("{corrupt", "null")) {
      stored.set(MetadataVault.VAULT_NAMES_KEY, unreadable)
      metadata.trackVaultCreation("session")
      assertEquals("[\"session\"]", stored.get(MetadataVault.VAULT_NAMES_KEY))

      stored.set(MetadataVault.VAULT_NAMES_KEY, unreadable)
      metadata.removeVaultFromMetadata("session")
      assertEquals("[]", stored.get(MetadataVault.VAULT_NAMES_KEY))
    }
  }

  @Test
  fun clearVaultsGoesOnPastAVaultWhoseClearingThrows() = runBlocking {
    val withBrokenVault = { name: String ->
      val vault = build(name)
      if (name != "broken") vault else object : VaultInterface by vault {
        override fun clear(): Boolean = throw IllegalStateException("locked")
      }
    }
    val manager = VaultManager(withBrokenVault)
    for (name in listOf("first", "broken", "last")) {
      manager.initialize(name, VaultManager.Scope.GLOBAL)
      manager.set(name, "key", "value")
    }

    // clearVaults still returns all three names though clearing broken threw, and the vault after
    // it is cleared too.
    assertEquals(listOf("first", "broken", "last"), VaultMigrationManager(withBrokenVault).clearVaults())
    assertNull(build("first").get("key"))
    assertNull(build("last").get("key"))
  }
}
