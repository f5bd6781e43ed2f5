// Stand-in for KVault, whose Android artifact is not served here; it hands on to androidx.security.
package com.liftric.kvault

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey

/**
 * Encrypted key-value storage in a preferences file named [fileName], keys and values encrypted
 * under a master key in the Android KeyStore.
 */
class KVault(context: Context, fileName: String) {
  private val preferences: SharedPreferences = EncryptedSharedPreferences.create(
    context,
    fileName,
    MasterKey.Builder(context).setKeyScheme(MasterKey.KeyScheme.AES256_GCM).build(),
    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
  )

  fun string(key: String): String? = preferences.getString(key, null)

  /**
   * Only strings here; KVault also stores Int, Long, Float, Double, Boolean and ByteArray values.
   */
  fun set(key: String, value: String): Boolean = preferences.edit().putString(key, value).commit()

  fun deleteObject(key: String): Boolean = preferences.edit().remove(key).commit()

  fun clear(): Boolean = preferences.edit().clear().commit()

  fun allKeys(): List<String> = preferences.all.keys.toList()
}
