/*
 * Rejects with code GET_BOOLEAN_ERROR, keeping the causing exception.
 */
package com.dorsavio

import com.facebook.react.bridge.Promise

internal fun getBooleanReject(promise: Promise, e: Exception) {
  promise.reject("GET_BOOLEAN_ERROR", "Failed to get boolean value", e)
}
