/*
 * When invoked, rejects the held React Native promise with code GET_STRING_FROM_PREFS_ERROR and
 * the caught exception as cause.
 */
package com.dorsavio

import com.facebook.react.bridge.Promise

internal class GetStringFromPrefsReject(private val promise: Promise, private val e: Exception) {
    internal suspend operator fun invoke() {
        promise.reject("GET_STRING_FROM_PREFS_ERROR", "Failed to get string from specific SharedPreferences", e)
    }
}
