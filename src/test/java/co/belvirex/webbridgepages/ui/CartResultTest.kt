/*
 * Checks the predicates that decide when adding to or removing from the cart is finished. Each is
 * built from the checkout before the change and the variant ids involved, then called with a
 * loading state; Failed always finishes, and Complete finishes only when synced.
 */
package co.belvirex.webbridgepages.ui

import co.belvirex.app.models.checkout.Checkout
import co.belvirex.app.utils.sealeds.CheckoutLoadingState.Complete
import co.belvirex.app.utils.sealeds.CheckoutLoadingState.Failed
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class CartResultTest {
  private fun checkout(vararg variantIds: String) = Checkout(variantIds.map { Checkout.LineItem(it) })

  @Test
  fun addToCartFinishesOnFailureOrOnASyncedChangedCheckoutHoldingAnAddedVariant() {
    val add = AddToCartResult(checkout("a"), setOf("b"))

    assertTrue(add(Failed))
    assertTrue(add(Complete(checkout("a", "b"), synced = true)))
    assertFalse(add(Complete(checkout("a", "b"), synced = false)))
    assertFalse(add(Complete(checkout("c"), synced = true)))
    assertFalse(add(Complete(null, synced = true)))
    // Adding a variant the starting checkout already holds leaves the checkout unchanged, so even
    // a synced result does not finish the add.
    assertFalse(AddToCartResult(checkout("b"), setOf("b"))(Complete(checkout("b"), synced = true)))
  }

  @Test
  fun removeFromCartFinishesOnFailureOrOnASyncedChangedCheckoutLackingARemovedVariant() {
    val remove = RemoveFromCartResult(checkout("a", "b"), setOf("b"))

    assertTrue(remove(Failed))
    assertTrue(remove(Complete(checkout("a"), synced = true)))
    // A null checkout counts as lacking the removed variant, whereas an add never finishes on one.
    assertTrue(remove(Complete(null, synced = true)))
    assertFalse(remove(Complete(checkout("a"), synced = false)))
    assertFalse(remove(Complete(checkout("b"), synced = true)))
    assertFalse(remove(Complete(checkout("a", "b"), synced = true)))
  }
}
