/*
 * Sealed outcome of a checkout change: Complete carries the resulting checkout, which may be null,
 * and its sync flag; Failed carries nothing.
 */
package co.belvirex.app.utils.sealeds

import co.belvirex.app.models.checkout.Checkout

/**
 * Where a change to the checkout stands.
 */
sealed class CheckoutLoadingState {
    /**
     * @param checkout The checkout after the change, or null if there is none.
     * @param synced Whether the checkout has been synced with the store.
     */
    data class Complete(val checkout: Checkout?, val synced: Boolean) : CheckoutLoadingState()

    data object Failed : CheckoutLoadingState()
}
