/*
 * Resolves the promise with the double, which may be null.
 */
package com.dorsavio

import com.facebook.react.bridge.Promise

internal fun getNumberResolve(promise: Promise, value: Double?) {
  promise.resolve(value)
}
