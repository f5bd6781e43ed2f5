/*
 * Rejects the held promise with code SET_BOOLEAN_ERROR and the caught exception as cause.
 */
package com.dorsavio

import com.facebook.react.bridge.Promise

internal class SetBooleanReject(private val promise: Promise, private val e: Exception) {
    internal suspend operator fun invoke() {
        promise.reject("SET_BOOLEAN_ERROR", "Failed to set boolean value", e)
    }
}
