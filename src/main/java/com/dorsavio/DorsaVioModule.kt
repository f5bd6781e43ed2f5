/*
 * Exposes key-value storage to React Native JavaScript, backed by an encrypted preferences file
 * that is created on first use. Every bridge method does its work in a coroutine on the IO
 * dispatcher, then settles its promise on the main dispatcher: it resolves with the value or the
 * write result, or rejects with whatever exception was thrown. setNumber stores numbers as text
 * and getNumber parses them back. One method searches a fixed list of file names in three app
 * directories for a SQLite database and copies rows from known wishlist and item tables into plain
 * maps. Another decrypts a JSON payload of Base64 data and IV with an AES-GCM key held in the
 * Android KeyStore under a given alias.
 */
package com.dorsavio

import android.content.Context
import android.content.SharedPreferences
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.util.Base64
import android.util.Log
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.module.annotations.ReactModule
import com.facebook.react.turbomodule.core.interfaces.TurboModule
import java.io.File
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Registered under NAME, which getName also returns, so JavaScript finds the module by that same
 * string.
 */
@ReactModule(name = DorsaVioModule.NAME)
class DorsaVioModule(reactContext: ReactApplicationContext) :
  NativeDorsaVioSpec(reactContext), TurboModule {

  override fun getName(): String = NAME

  /**
   * Kotlin's lazy is synchronized by default, so concurrent IO coroutines share one instance built
   * on first access. For a package "a.b" the file is named "a.b_secured_preferences". If creation
   * throws, the exception surfaces inside the calling method's try and rejects its promise.
   */
  private val sharedPreferences: SharedPreferences by lazy {
    val sharedPreferencesFileName = "${reactApplicationContext.packageName}_secured_preferences"

    createEncryptedSharedPreferences(reactApplicationContext, sharedPreferencesFileName)
  }

  /**
   * The master key lives in the Android KeyStore. Key names are encrypted deterministically with
   * AES256_SIV, so the same name always maps to the same stored entry. Values are encrypted with
   * AES256_GCM.
   */
  private fun createEncryptedSharedPreferences(context: Context, sharedPreferencesFileName: String): SharedPreferences {
    // Key for SharedPreferences
    val masterKey = MasterKey.Builder(context)
      .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
      .build()

    return EncryptedSharedPreferences.create(
      context,
      sharedPreferencesFileName,
      masterKey,
      EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
      EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
    )
  }

  @ReactMethod
  override fun getString(key: String, promise: Promise) {
    // Each call starts its own scope on IO so the disk access stays off the bridge thread; the
    // result is handed back on Main.
    CoroutineScope(Dispatchers.IO).launch {
      try {
        // A missing key resolves null.
        val value = sharedPreferences.getString(key, null)
        withContext(Dispatchers.Main) {
          promise.resolve(value)
        }
      } catch (e: Exception) {
        withContext(Dispatchers.Main) {
          promise.reject(e)
        }
      }
    }
  }

  @ReactMethod
  override fun setString(key: String, value: String, promise: Promise) {
    CoroutineScope(Dispatchers.IO).launch {
      try {
        // commit writes synchronously and returns whether the write reached disk, and that boolean
        // is what JavaScript receives; this blocking call is why the work runs on IO.
        val success = sharedPreferences.edit().putString(key, value).commit()
        withContext(Dispatchers.Main) {
          promise.resolve(success)
        }
      } catch (e: Exception) {
        withContext(Dispatchers.Main) {
          promise.reject(e)
        }
      }
    }
  }

  @ReactMethod
  override fun getBoolean(key: String, promise: Promise) {
    CoroutineScope(Dispatchers.IO).launch {
      try {
        // The contains check makes an absent key resolve null instead of the false default.
        val value = if (sharedPreferences.contains(key)) {
          sharedPreferences.getBoolean(key, false)
        } else {
          null
        }
        withContext(Dispatchers.Main) {
          promise.resolve(value)
        }
      } catch (e: Exception) {
        withContext(Dispatchers.Main) {
          promise.reject(e)
        }
      }
    }
  }

  @ReactMethod
  override fun setBoolean(key: String, value: Boolean, promise: Promise) {
    CoroutineScope(Dispatchers.IO).launch {
      try {
        val success = sharedPreferences.edit().putBoolean(key, value).commit()
        withContext(Dispatchers.Main) {
          promise.resolve(success)
        }
      } catch (e: Exception) {
        withContext(Dispatchers.Main) {
          promise.reject(e)
        }
      }
    }
  }

  @ReactMethod
  override fun getStringFromPrefs(prefsName: String, key: String, promise: Promise) {
    CoroutineScope(Dispatchers.IO).launch {
      try {
        // Reads a plain, unencrypted preferences file named by the caller, separate from the
        // encrypted store; a file or key that has no entry resolves null.
        val prefs = reactApplicationContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
        val value = prefs.getString(key, null)
        withContext(Dispatchers.Main) {
          promise.resolve(value)
        }
      } catch (e: Exception) {
        withContext(Dispatchers.Main) {
          promise.reject(e)
        }
      }
    }
  }

  @ReactMethod
  override fun getNumber(key: String, promise: Promise) {
    CoroutineScope(Dispatchers.IO).launch {
      try {
        val value = if (sharedPreferences.contains(key)) {
          // setNumber stores the Double as text; a number stored earlier as a Float is still read.
          sharedPreferences.getString(key, null)?.toDouble() ?: sharedPreferences.getFloat(key, 0.0f).toDouble()
        } else {
          null
        }
        withContext(Dispatchers.Main) {
          promise.resolve(value)
        }
      } catch (e: Exception) {
        withContext(Dispatchers.Main) {
          promise.reject(e)
        }
      }
    }
  }

  @ReactMethod
  override fun setNumber(key: String, value: Double, promise: Promise) {
    CoroutineScope(Dispatchers.IO).launch {
      try {
        // Stored as text, which keeps all of the Double's digits (a Float would not).
        val success = sharedPreferences.edit().putString(key, value.toString()).commit()
        withContext(Dispatchers.Main) {
          promise.resolve(success)
        }
      } catch (e: Exception) {
        withContext(Dispatchers.Main) {
          promise.reject(e)
        }
      }
    }
  }

  @ReactMethod
  override fun remove(key: String, promise: Promise) {
    CoroutineScope(Dispatchers.IO).launch {
      try {
        // Removing a key that isn't present is not an error; the promise gets the commit result.
        val success = sharedPreferences.edit().remove(key).commit()
        withContext(Dispatchers.Main) {
          promise.resolve(success)
        }
      } catch (e: Exception) {
        withContext(Dispatchers.Main) {
          promise.reject(e)
        }
      }
    }
  }

  @ReactMethod
  override fun clear(promise: Promise) {
    CoroutineScope(Dispatchers.IO).launch {
      try {
        // Wipes only the encrypted store; files read through getStringFromPrefs are untouched.
        val success = sharedPreferences.edit().clear().commit()
        withContext(Dispatchers.Main) {
          promise.resolve(success)
        }
      } catch (e: Exception) {
        withContext(Dispatchers.Main) {
          promise.reject(e)
        }
      }
    }
  }

  @ReactMethod
  override fun getAll(promise: Promise) {
    CoroutineScope(Dispatchers.IO).launch {
      try {
        // Values keep their stored types, so numbers written by setNumber appear as strings.
        val all = sharedPreferences.all
        withContext(Dispatchers.Main) {
          // JavaScript receives a snapshot of every entry taken at the moment all was read.
          promise.resolve(Arguments.makeNativeMap(all))
        }
      } catch (e: Exception) {
        withContext(Dispatchers.Main) {
          promise.reject(e)
        }
      }
    }
  }


  /**
   * Read legacy wishlist data from the old native SQLite database used by the host app.
   * This method attempts to read wishlist data from various possible database locations and formats.
   */
  @ReactMethod
  override fun readLegacyWishlistData(promise: Promise) {
    // Resolves a map with wishlists and wishItems (lists of row maps), allWishlistKeys, and
    // foundData. When no database or table is found it still resolves, with empty lists.
    CoroutineScope(Dispatchers.IO).launch {
      try {
        val result = mutableMapOf<String, Any?>()
        val wishlists = mutableListOf<Map<String, Any?>>()
        val wishItems = mutableListOf<Map<String, Any?>>()

        // Try to open the legacy database (host app's native DB)
        var database: SQLiteDatabase? = null
        // Names are tried in order, and for each name the databases directory, then the files
        // directory, then the external files directory are checked before moving on. For example,
        // if "appDatabase" exists only in the files directory and "appDatabase.db" exists in the
        // databases directory, the files-directory "appDatabase" is opened. The first hit ends the
        // search.
        val possibleNames = listOf(
          "appDatabase",
          "appDatabase.db",
          "app_database",
          "app_database.db",
          "belvirex.db",
          "belvirex_database.db"
        )
        
        for (dbName in possibleNames) {
          try {
            val dbFile = reactApplicationContext.getDatabasePath(dbName)
            if (dbFile != null && dbFile.exists()) {
              // Opened read-only, so the legacy file is never modified.
              database = SQLiteDatabase.openDatabase(
                dbFile.absolutePath,
                null,
                SQLiteDatabase.OPEN_READONLY
              )
              Log.i(TAG, "Found legacy database at: ${dbFile.absolutePath}")
              break
            }
            
            // Try files directory
            val filesDbFile = File(reactApplicationContext.filesDir, dbName)
            if (filesDbFile.exists()) {
              database = SQLiteDatabase.openDatabase(
                filesDbFile.absolutePath,
                null,
                SQLiteDatabase.OPEN_READONLY
              )
              Log.i(TAG, "Found legacy database in files dir at: ${filesDbFile.absolutePath}")
              break
            }
            
            // Try external files directory
            val externalFilesDir = reactApplicationContext.getExternalFilesDir(null)
            if (externalFilesDir != null) {
              val externalDbFile = File(externalFilesDir, dbName)
              if (externalDbFile.exists()) {
                database = SQLiteDatabase.openDatabase(
                  externalDbFile.absolutePath,
                  null,
                  SQLiteDatabase.OPEN_READONLY
                )
                Log.i(TAG, "Found legacy database in external files dir at: ${externalDbFile.absolutePath}")
                break
              }
            }
          } catch (e: SQLiteException) {
            // A SQLiteException only skips this name; any other exception escapes to the outer
            // catch and rejects the promise.
            Log.w(TAG, "Could not open database $dbName: ${e.message}")
            continue
          }
        }

        if (database != null) {
          try {
            // Try to read from possible table names
            val possibleTables = listOf(
              "BelvirexWishlistEntity",
              "belvirex_wishlist_entity",
              "wishlist",
              "wishlists"
            )
            
            // Try to read wishlists
            for (tableName in possibleTables) {
              // Every listed table that exists is read and its rows appended to the same list, so
              // rows from several matching tables are combined; the count logged after each table
              // is the running total.
              try {
                // Check if table exists
                if (!tableExists(database, tableName)) continue
                
                // The table name comes only from the fixed list above, and tableExists has already
                // confirmed it.
                val query = "SELECT * FROM $tableName"
                val cursor = database.rawQuery(query, null)
                
                if (cursor.moveToFirst()) {
                  do {
                    val item = mutableMapOf<String, Any?>()
                    
                    // Try to get id column
                    val idColumn = getColumnIndex(cursor, "id")
                    // Accepts either the camelCase or the snake_case column name, whichever the
                    // table has.
                    val userIdColumn = getColumnIndex(cursor, "userId", "user_id")
                    val nameColumn = getColumnIndex(cursor, "name")
                    
                    // A column the table lacks leaves its key out of the row map, except name,
                    // which falls back to "My Favorites".
                    if (idColumn >= 0) {
                      item["id"] = cursor.getInt(idColumn)
                    }
                    if (userIdColumn >= 0) {
                      item["userId"] = cursor.getInt(userIdColumn)
                    }
                    if (nameColumn >= 0) {
                      item["name"] = cursor.getString(nameColumn)
                    } else {
                      item["name"] = "My Favorites"
                    }
                    
                    wishlists.add(item)
                  } while (cursor.moveToNext())
                }
                cursor.close()
                Log.i(TAG, "Read ${wishlists.size} wishlists from table $tableName")
              } catch (e: SQLiteException) {
                Log.w(TAG, "Error reading from table $tableName: ${e.message}")
              }
            }
            
            // Try to read wish items
            val possibleItemTables = listOf(
              "BelvirexWishItemEntity",
              "belvirex_wish_item_entity",
              "wishlist_items",
              "wish_items"
            )
            
            for (tableName in possibleItemTables) {
              try {
                // Check if table exists
                if (!tableExists(database, tableName)) continue
                
                val query = "SELECT * FROM $tableName"
                val cursor = database.rawQuery(query, null)
                
                if (cursor.moveToFirst()) {
                  do {
                    val item = mutableMapOf<String, Any?>()
                    
                    val idColumn = getColumnIndex(cursor, "id")
                    val wishlistIdColumn = getColumnIndex(cursor, "wishlistId", "wishlist_id")
                    // Alternative spellings are resolved in the same way as for wishlists; the
                    // column lookups run again for every row.
                    val productHandleColumn = getColumnIndex(cursor, "productHandle", "product_handle")
                    val productIdColumn = getColumnIndex(cursor, "productId", "product_id")
                    val variantIdColumn = getColumnIndex(cursor, "variantId", "variant_id")
                    
                    if (idColumn >= 0) {
                      item["id"] = cursor.getInt(idColumn)
                    }
                    if (wishlistIdColumn >= 0) {
                      item["wishlistId"] = cursor.getInt(wishlistIdColumn)
                    }
                    // A NULL handle leaves the key out rather than storing null.
                    if (productHandleColumn >= 0 && !cursor.isNull(productHandleColumn)) {
                      item["productHandle"] = cursor.getString(productHandleColumn)
                    }
                    if (productIdColumn >= 0) {
                      item["productId"] = cursor.getString(productIdColumn)
                    }
                    if (variantIdColumn >= 0) {
                      item["variantId"] = cursor.getString(variantIdColumn)
                    }
                    
                    wishItems.add(item)
                  } while (cursor.moveToNext())
                }
                cursor.close()
                Log.i(TAG, "Read ${wishItems.size} wish items from table $tableName")
              } catch (e: SQLiteException) {
                Log.w(TAG, "Error reading from table $tableName: ${e.message}")
              }
            }
            
            // Closed only after both the wishlist tables and the item tables have been read.
            database.close()
          } catch (e: SQLiteException) {
            Log.e(TAG, "Error reading database: ${e.message}")
            database.close()
          }
        } else {
          Log.i(TAG, "No legacy database found")
        }

        result["wishlists"] = wishlists
        result["wishItems"] = wishItems
        result["allWishlistKeys"] = emptyList<String>()
        // True if either list has rows; for example, 0 wishlists and 3 items gives true.
        result["foundData"] = wishlists.isNotEmpty() || wishItems.isNotEmpty()

        Log.i(TAG, "Legacy wishlist migration completed. Found ${wishlists.size} wishlists and ${wishItems.size} wish items")
        withContext(Dispatchers.Main) {
          promise.resolve(Arguments.makeNativeMap(result))
        }
      } catch (e: Exception) {
        Log.e(TAG, "Failed to read legacy wishlist data", e)
        withContext(Dispatchers.Main) {
          promise.reject(e)
        }
      }
    }
  }

  /**
   * Looks the name up in sqlite_master with a bound parameter; the table exists if at least one
   * row matches.
   */
  private fun tableExists(database: SQLiteDatabase, tableName: String): Boolean {
    val cursor = database.rawQuery(
      "SELECT name FROM sqlite_master WHERE type='table' AND name=?",
      arrayOf(tableName)
    )
    val exists = cursor.count > 0
    cursor.close()
    return exists
  }

  /**
   * Returns the index of the first name the cursor has, or -1 if it has none of them; callers test
   * for >= 0. For example, ("userId", "user_id") against a table with only user_id returns that
   * column's index.
   */
  private fun getColumnIndex(cursor: Cursor, vararg columnNames: String): Int {
    for (columnName in columnNames) {
      try {
        val index = cursor.getColumnIndex(columnName)
        if (index >= 0) {
          return index
        }
      } catch (e: Exception) {
        // Ignore and try the next name
      }
    }
    return -1
  }

  @ReactMethod
  override fun decryptTrackerValue(encryptedJson: String, promise: Promise) {
    CoroutineScope(Dispatchers.IO).launch {
      try {
        // The input must be a JSON object with string fields data, iv and keyAlias. A missing
        // field throws JSONException and bad Base64 throws IllegalArgumentException, and both
        // reject the promise.
        val json = JSONObject(encryptedJson)
        val data = Base64.decode(json.getString("data"), Base64.DEFAULT)
        val iv = Base64.decode(json.getString("iv"), Base64.DEFAULT)
        val keyAlias = json.getString("keyAlias")
        val decrypted = decryptWithKeyStore(data, iv, keyAlias)
        withContext(Dispatchers.Main) {
          promise.resolve(decrypted)
        }
      } catch (e: Exception) {
        withContext(Dispatchers.Main) {
          promise.reject(e)
        }
      }
    }
  }

  @Throws(Exception::class)
  internal fun decryptWithKeyStore(data: ByteArray, iv: ByteArray, keyAlias: String): String {
    try {
      // The AndroidKeyStore provider has to be loaded, with a null parameter, before aliases can
      // be queried.
      val keyStore = KeyStore.getInstance("AndroidKeyStore")
      keyStore.load(null)

      if (!keyStore.containsAlias(keyAlias)) {
        throw Exception("Key alias '$keyAlias' not found in Android KeyStore")
      }

      // If the alias holds something other than a SecretKey, for example an asymmetric key pair,
      // the cast yields null and the method throws.
      val secretKey = keyStore.getKey(keyAlias, null) as? SecretKey
        ?: throw Exception("Failed to retrieve secret key for alias '$keyAlias'")

      val cipher = Cipher.getInstance("AES/GCM/NoPadding")
      // GCM with a 128-bit authentication tag; data must be the ciphertext with that tag appended.
      val gcmParameterSpec = GCMParameterSpec(128, iv) // 128-bit tag length
      cipher.init(Cipher.DECRYPT_MODE, secretKey, gcmParameterSpec)

      // Throws if the data, the IV or the key don't match the values used to encrypt, because the
      // tag check fails; no partial plaintext is returned.
      val decryptedBytes = cipher.doFinal(data)
      return String(decryptedBytes, Charsets.UTF_8)

    } catch (e: Exception) {
      Log.e(TAG, "KeyStore decryption failed: ${e.message}", e)
      // Every failure, including the alias errors thrown above, is wrapped with a prefix, for
      // example "Failed to decrypt with KeyStore: Key alias 'x' not found in Android KeyStore".
      throw Exception("Failed to decrypt with KeyStore: ${e.message}", e)
    }
  }

  companion object {
    /**
     * The same string is used as the module name and, in TAG, as the log tag.
     */
    const val NAME = "DorsaVio"
    private const val TAG = "DorsaVio"
  }
}
