/*
 * Rejects the promise with code GET_ALL_ERROR and the causing exception.
 */
package com.dorsavio

import com.facebook.react.bridge.Promise

internal fun getAllReject(promise: Promise, e: Exception) {
  promise.reject("GET_ALL_ERROR", "Failed to get all values", e)
}
