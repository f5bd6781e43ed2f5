/*
 * Resolves the promise with the boolean outcome of clearing preferences.
 */
package com.dorsavio

import com.facebook.react.bridge.Promise

internal fun clearResolve(promise: Promise, success: Boolean) {
  promise.resolve(success)
}
