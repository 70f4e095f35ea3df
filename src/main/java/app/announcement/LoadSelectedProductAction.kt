/*
 * Carries an optional product id; its text form prints it under the LoadSelectedProduct name.
 */
package app.announcement

internal data class LoadSelectedProductAction(
    val productId: String?
) {
    override fun toString(): String {
        return "LoadSelectedProduct(productId=$productId)"
    }
}
