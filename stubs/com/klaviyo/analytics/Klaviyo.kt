// Stand-in for the Klaviyo SDK, which is not served here; it would report a push open to its service.
package com.klaviyo.analytics

import android.content.Intent

/** Keeps each intent it is handed, where the real SDK reports a push open. */
object Klaviyo {
  val handledIntents = mutableListOf<Intent>()

  fun handlePush(intent: Intent?) {
    // Keeps every non-null intent; the SDK reports only intents that carry its own push data.
    intent?.let(handledIntents::add)
  }
}
