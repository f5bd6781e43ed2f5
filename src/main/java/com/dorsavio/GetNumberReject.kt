/*
 * Rejects with code GET_NUMBER_ERROR, keeping the causing exception.
 */
package com.dorsavio

import com.facebook.react.bridge.Promise

internal fun getNumberReject(promise: Promise, e: Exception) {
  promise.reject("GET_NUMBER_ERROR", "Failed to get number value", e)
}
