/*
 * Resolves the promise with the boolean, which may be null.
 */
package com.dorsavio

import com.facebook.react.bridge.Promise

internal fun getBooleanResolve(promise: Promise, value: Boolean?) {
  promise.resolve(value)
}
