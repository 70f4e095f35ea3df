/*
 * Carries the id of a product to load, and that id may be null.
 */
package app.announcement

data class LoadProduct(
    val productId: String?
)
