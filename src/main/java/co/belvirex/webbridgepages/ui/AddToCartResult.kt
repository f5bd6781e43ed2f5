/*
 * Decides, from a checkout loading state, whether an add-to-cart attempt has ended, either by
 * succeeding or by failing.
 */
package co.belvirex.webbridgepages.ui

import co.belvirex.app.models.checkout.Checkout
import co.belvirex.app.utils.sealeds.CheckoutLoadingState

class AddToCartResult(
    private val previousCheckout: Checkout?,
    private val variantIdsToAdd: Set<String>
) {

    operator fun invoke(checkoutState: CheckoutLoadingState): Boolean {
        // True on Failed, or on a synced Complete whose checkout differs from the previous one and
        // holds at least one requested variant; adding {a} turns true once line items include a.
        return (checkoutState is CheckoutLoadingState.Complete && checkoutState.synced && previousCheckout != checkoutState.checkout && variantIdsToAdd.intersect(
            checkoutState.checkout?.lineItems?.map { it.variantId }?.toSet() ?: setOf()
        ).isNotEmpty()) || checkoutState is CheckoutLoadingState.Failed
    }

}
