/*
 * Tests DorsaVioModule's bridge methods on real Android storage under Robolectric: encrypted
 * key-value storage in a secured preferences file, reading plain preference files, reading
 * wishlist rows from older SQLite databases, and decrypting an AES-GCM value with a key held in
 * the Android key store. Each method is driven through call, and the result or rejection of its
 * promise is checked, with ReadableMap results flattened to HashMaps. The key store provider is
 * installed before each test, since the tracker test asks for the AndroidKeyStore provider by
 * name.
 */
package com.dorsavio

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import co.belvirex.app.id_gX07CmUXGg.call
import co.belvirex.app.id_gX07CmUXGg.nativeModule
import com.facebook.react.bridge.ReadableMap
import java.io.File
import javax.crypto.AEADBadTagException
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.spec.GCMParameterSpec
import keystore.AndroidKeyStoreProvider
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DorsaVioModuleTest {
  private val context get() = RuntimeEnvironment.getApplication()
  private lateinit var dorsaVio: DorsaVioModule

  @Before
  fun setUp() {
    AndroidKeyStoreProvider.install()
    dorsaVio = nativeModule()
  }

  /**
   * getAll resolves a ReadableMap; toHashMap turns it into plain values so maps compare with
   * assertEquals.
   */
  private fun all() = (dorsaVio.call { getAll(it) }.value as ReadableMap).toHashMap()

  private fun wishlistData() = (dorsaVio.call { readLegacyWishlistData(it) }.value as ReadableMap).toHashMap()

  @Test
  fun secureValuesAreStoredEncryptedAndReadBack() {
    // A key never set resolves to null for every type instead of rejecting.
    assertNull(dorsaVio.call { getString("api_key", it) }.value)
    assertNull(dorsaVio.call { getBoolean("opted_in", it) }.value)
    assertNull(dorsaVio.call { getNumber("last_sync", it) }.value)

    assertEquals(true, dorsaVio.call { setString("api_key", "secret-token-value", it) }.value)
    assertEquals(true, dorsaVio.call { setBoolean("opted_in", true, it) }.value)
    // A 13-digit value checks that a number keeps all its digits through storage; getNumber gives
    // exactly it back below.
    assertEquals(true, dorsaVio.call { setNumber("last_sync", 1765862400123.0, it) }.value)

    assertEquals("secret-token-value", dorsaVio.call { getString("api_key", it) }.value)
    assertEquals(true, dorsaVio.call { getBoolean("opted_in", it) }.value)
    assertEquals(1765862400123.0, dorsaVio.call { getNumber("last_sync", it) }.value)
    // getAll returns the boolean typed but the number as its stored text, 1.765862400123E12,
    // unlike getNumber, which resolves a Double.
    assertEquals(
      mapOf("api_key" to "secret-token-value", "opted_in" to true, "last_sync" to "1.765862400123E12"),
      all()
    )
    // The secured file is named after the package name plus _secured_preferences, and neither the
    // key nor the value may appear in it as plain text.
    val stored = File(context.dataDir, "shared_prefs/${context.packageName}_secured_preferences.xml").readText()
    assertFalse(stored.contains("secret-token-value"))
    assertFalse(stored.contains("api_key"))

    assertEquals(true, dorsaVio.call { remove("api_key", it) }.value)
    assertNull(dorsaVio.call { getString("api_key", it) }.value)

    // An unrelated plain preferences file is written first so the test can show that clear leaves
    // it alone.
    context.getSharedPreferences("plain", Context.MODE_PRIVATE).edit().putString("kept", "yes").commit()
    assertEquals(true, dorsaVio.call { clear(it) }.value)
    assertEquals(emptyMap<String, Any>(), all())
    assertEquals("yes", context.getSharedPreferences("plain", Context.MODE_PRIVATE).getString("kept", null))
  }

  @Test
  fun getStringFromPrefsReadsAPlainPreferencesFile() {
    context.getSharedPreferences("legacy_prefs", Context.MODE_PRIVATE).edit().putString("user_token", "abc").commit()

    assertEquals("abc", dorsaVio.call { getStringFromPrefs("legacy_prefs", "user_token", it) }.value)
    // A missing key and a file never written both resolve to null rather than rejecting.
    assertNull(dorsaVio.call { getStringFromPrefs("legacy_prefs", "missing", it) }.value)
    assertNull(dorsaVio.call { getStringFromPrefs("unknown_prefs", "user_token", it) }.value)
  }

  @Test
  fun readLegacyWishlistDataReadsKnownTablesAndColumnAliases() {
    // The first source is app_database.db in the default databases folder, with tables wishlist
    // and wish_items and a mix of snake_case and camelCase columns.
    context.openOrCreateDatabase("app_database.db", Context.MODE_PRIVATE, null).use { db ->
      db.execSQL("CREATE TABLE wishlist (id INTEGER, user_id INTEGER)")
      db.execSQL("INSERT INTO wishlist VALUES (1, 42)")
      db.execSQL("CREATE TABLE wish_items (id INTEGER, wishlist_id INTEGER, product_handle TEXT, productId TEXT, variant_id TEXT)")
      db.execSQL("INSERT INTO wish_items VALUES (7, 1, 'red-shoe', 'p1', 'v1')")
    }

    val data = wishlistData()

    // SQLite integers come back as Doubles, user_id is renamed userId, and a wishlist row with no
    // name gets My Favorites.
    assertEquals(listOf(mapOf("id" to 1.0, "userId" to 42.0, "name" to "My Favorites")), data["wishlists"])
    assertEquals(
      listOf(mapOf("id" to 7.0, "wishlistId" to 1.0, "productHandle" to "red-shoe", "productId" to "p1", "variantId" to "v1")),
      data["wishItems"]
    )
    // foundData is true once any rows were read.
    assertEquals(true, data["foundData"])
  }

  @Test
  fun readLegacyWishlistDataFindsNoneThenADatabaseInTheFilesFolder() {
    // With no database present the method still resolves, with empty lists and foundData false.
    val none = wishlistData()
    assertEquals(emptyList<Any>(), none["wishlists"])
    assertEquals(emptyList<Any>(), none["wishItems"])
    assertEquals(false, none["foundData"])

    // The other place searched is belvirex.db in the files folder, whose plural wishlists table
    // supplies its own name column as stored.
    SQLiteDatabase.openOrCreateDatabase(File(context.filesDir, "belvirex.db"), null).use { db ->
      db.execSQL("CREATE TABLE wishlists (id INTEGER, name TEXT)")
      db.execSQL("INSERT INTO wishlists VALUES (3, 'Gifts')")
    }

    assertEquals(listOf(mapOf("id" to 3.0, "name" to "Gifts")), wishlistData()["wishlists"])
  }

  @Test
  fun decryptTrackerValueDecryptsWithTheKeyStoreKeyAndRejectsOtherwise() {
    // An AES key for GCM without padding, generated under alias tracker, which decryptTrackerValue
    // must find by that alias.
    val key = KeyGenerator.getInstance("AES", "AndroidKeyStore").run {
      init(
        KeyGenParameterSpec.Builder("tracker", KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
          .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
          .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
          .build()
      )
      generateKey()
    }
    // A fixed 12-byte IV holding 0 to 11; the same bytes go into the JSON.
    val iv = ByteArray(12) { it.toByte() }
    val data = Cipher.getInstance("AES/GCM/NoPadding").run {
      // doFinal appends the 128-bit tag after the ciphertext, so the last byte of data belongs to
      // the tag.
      init(Cipher.ENCRYPT_MODE, key, GCMParameterSpec(128, iv))
      doFinal("visitor-123".toByteArray())
    }
    // Builds the JSON the method is given: Base64 data and iv without line breaks, plus the key
    // alias.
    fun decrypt(data: ByteArray, keyAlias: String) = dorsaVio.call {
      val json = JSONObject()
        .put("data", Base64.encodeToString(data, Base64.NO_WRAP))
        .put("iv", Base64.encodeToString(iv, Base64.NO_WRAP))
        .put("keyAlias", keyAlias)
      decryptTrackerValue(json.toString(), it)
    }

    assertEquals("visitor-123", decrypt(data, "tracker").value)
    // An unknown alias rejects with a message that names the alias.
    assertTrue(decrypt(data, "unknown").error!!.message!!.contains("Key alias 'unknown' not found"))
    // Altering the tag's last byte makes decryption reject, with an AEADBadTagException as the
    // cause.
    val wrongTag = data.copyOf().also { it[it.lastIndex] = (it.last() + 1).toByte() }
    assertTrue(decrypt(wrongTag, "tracker").error!!.cause is AEADBadTagException)
  }
}
