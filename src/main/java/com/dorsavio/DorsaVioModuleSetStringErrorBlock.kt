/*
 * Rejects a React Native promise with a fixed error code and message, passing the stored exception
 * along as the cause.
 */
package com.dorsavio

import com.facebook.react.bridge.Promise
import kotlinx.coroutines.CoroutineScope

// Error handling lambda
internal class DorsaVioModuleSetStringErrorBlock(
    private val promise: Promise,
    private val e: Exception
) {
    /**
     * Called like a function from a coroutine; JavaScript callers can match on the
     * SET_STRING_ERROR code.
     */
    suspend operator fun invoke(scope: CoroutineScope) = promise.reject(
        "SET_STRING_ERROR",
        "Failed to set string value",
        e
    )
}
