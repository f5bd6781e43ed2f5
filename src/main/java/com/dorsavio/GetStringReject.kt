/*
 * Rejects the held promise with code GET_STRING_ERROR and the caught exception as cause.
 */
package com.dorsavio

import com.facebook.react.bridge.Promise

internal class GetStringReject(private val promise: Promise, private val e: Exception) {
    internal suspend operator fun invoke() {
        promise.reject("GET_STRING_ERROR", "Failed to get string value", e)
    }
}
