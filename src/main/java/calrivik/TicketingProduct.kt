/*
 * Holds one ticketing product as plain data: identity, text, purchasability with optional window
 * bounds, optional price and price type, and purchase and redemption option lists.
 */
package calrivik

import java.time.Instant
import app.money.Money as Cursor

data class TicketingProduct(
    val id: String?,
    val slug: String,
    val name: String,
    val description: String,
    val purchasable: Boolean,
    val purchasableFrom: Instant?,
    val purchasableUntil: Instant?,
    val priceType: PriceType?,
    val price: Cursor?,
    val purchaseOptions: List<ConfigValue>,
    val redemptionOptions: List<ConfigValue>
) {
    enum class PriceType {
        EXACT,
        MIN
    }
}
