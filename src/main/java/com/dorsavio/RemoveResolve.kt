/*
 * When invoked, resolves the held promise with the given removal success flag.
 */
package com.dorsavio

import com.facebook.react.bridge.Promise

internal class RemoveResolve(private val promise: Promise, private val success: Boolean) {
    internal suspend operator fun invoke() {
        promise.resolve(success)
    }
}
