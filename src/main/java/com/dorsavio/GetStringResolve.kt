/*
 * When invoked, resolves the held promise with the given string, which may be null.
 */
package com.dorsavio

import com.facebook.react.bridge.Promise

internal class GetStringResolve(private val promise: Promise, private val value: String?) {
    internal suspend operator fun invoke() {
        promise.resolve(value)
    }
}
