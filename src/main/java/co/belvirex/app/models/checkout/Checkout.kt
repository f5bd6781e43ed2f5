package co.belvirex.app.models.checkout

/**
 * A cart being checked out.
 *
 * @param lineItems The cart's lines.
 */
data class Checkout(val lineItems: List<LineItem>) {
    /**
     * @param variantId The product variant on this line.
     */
    data class LineItem(val variantId: String)
}
