/*
 * Resolves the promise with the result map, which Arguments.makeNativeMap first converts into a
 * bridge map that JavaScript can read.
 */
package com.dorsavio

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise

internal class ReadLegacyWishlistResolve(private val promise: Promise, private val result: Map<String, Any>) {
    internal suspend operator fun invoke() {
        promise.resolve(Arguments.makeNativeMap(result))
    }
}
