/*
 * Parses an encrypted JSON payload into ciphertext and IV bytes, decrypts them through the
 * module's decryptWithKeyStore with the named key alias, and settles the promise on
 * Dispatchers.Main with the plaintext or a DECRYPT_ERROR rejection.
 */
package com.dorsavio

import android.util.Log

import com.facebook.react.bridge.Promise

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.json.JSONObject

// Input is JSON with integer arrays "data" and "iv" and a string "keyAlias".
internal suspend fun decryptTrackerValue(
  encryptedJson: String,
  module: DorsaVioModule,
  promise: Promise
) {
  try {
    Log.d("DorsaVio", "Attempting to decrypt tracker value")
    val json = JSONObject(encryptedJson)
    val dataArray = json.getJSONArray("data")
    val ivArray = json.getJSONArray("iv")
    val keyAlias = json.getString("keyAlias")
    Log.d("DorsaVio", "Encrypted data parsed - keyAlias: $keyAlias, dataLength: ${dataArray.length()}, ivLength: ${ivArray.length()}")
    // Each integer keeps only its low eight bits, so 200 becomes -56 and 255 becomes -1, while
    // values in -128..127 pass unchanged.
    val data = ByteArray(dataArray.length()) { index -> dataArray.getInt(index).toByte() }
    val iv = ByteArray(ivArray.length()) { index -> ivArray.getInt(index).toByte() }
    val decrypted = module.decryptWithKeyStore(data, iv, keyAlias)
    Log.d("DorsaVio", "Successfully decrypted tracker value")
    withContext(Dispatchers.Main) {
      decryptTrackerValueResolve(promise, decrypted)
    }
  } catch (e: Exception) {
    // Malformed JSON, missing keys, non-integer array entries and decryption errors all end here.
    Log.e("DorsaVio", "Failed to decrypt tracker value: ${e.message}", e)
    withContext(Dispatchers.Main) {
      decryptTrackerValueReject(promise, e)
    }
  }
}
