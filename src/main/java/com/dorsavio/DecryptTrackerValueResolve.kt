/*
 * Resolves the promise with the decrypted tracker string.
 */
package com.dorsavio

import com.facebook.react.bridge.Promise

internal fun decryptTrackerValueResolve(promise: Promise, decrypted: String) {
  promise.resolve(decrypted)
}
