/*
 * Decides, from a checkout loading state, whether a remove-from-cart attempt has ended, either by
 * succeeding or by failing.
 */
package co.belvirex.webbridgepages.ui

import co.belvirex.app.models.checkout.Checkout
import co.belvirex.app.utils.sealeds.CheckoutLoadingState

class RemoveFromCartResult(
    private val previousCheckout: Checkout?,
    private val variantIdsToRemove: Set<String>
){

    operator fun invoke(checkoutState: CheckoutLoadingState): Boolean {
        // True on Failed, or on a synced, changed Complete where at least one requested variant is
        // missing from the line items; removing {a, b} with items {b} leaves {a}, so true.
        return (checkoutState is CheckoutLoadingState.Complete && checkoutState.synced && previousCheckout != checkoutState.checkout && variantIdsToRemove.subtract(
            checkoutState.checkout?.lineItems?.map { it.variantId }?.toSet() ?: setOf()
        ).isNotEmpty()) || checkoutState is CheckoutLoadingState.Failed
    }

}
