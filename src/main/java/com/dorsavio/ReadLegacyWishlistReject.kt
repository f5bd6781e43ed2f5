/*
 * Rejects the promise with code READ_ERROR and the exception as cause; a null exception message
 * appears as "null" in the text.
 */
package com.dorsavio

import com.facebook.react.bridge.Promise

internal class ReadLegacyWishlistReject (private val promise: Promise, private val e: Exception) {
    internal suspend operator fun invoke() {
        promise.reject("READ_ERROR", "Failed to read legacy wishlist data: ${e.message}", e)
    }
}
