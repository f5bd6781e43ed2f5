/*
 * Rejects the promise with code CLEAR_ERROR, keeping the causing exception.
 */
package com.dorsavio

import com.facebook.react.bridge.Promise

internal fun clearReject(promise: Promise, e: Exception) {
  promise.reject("CLEAR_ERROR", "Failed to clear preferences", e)
}
