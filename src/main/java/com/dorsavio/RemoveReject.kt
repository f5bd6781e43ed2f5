/*
 * Rejects the held promise with code REMOVE_ERROR and the caught exception as cause.
 */
package com.dorsavio

import com.facebook.react.bridge.Promise

internal class RemoveReject(private val promise: Promise, private val e: Exception) {
    internal suspend operator fun invoke() {
        promise.reject("REMOVE_ERROR", "Failed to remove value", e)
    }
}
