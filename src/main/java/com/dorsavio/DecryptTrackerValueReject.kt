/*
 * Rejects with DECRYPT_ERROR, putting the exception's message into the text.
 */
package com.dorsavio

import com.facebook.react.bridge.Promise

internal fun decryptTrackerValueReject(promise: Promise, e: Exception) {
  promise.reject("DECRYPT_ERROR", "Failed to decrypt tracker value: ${e.message}", e)
}
