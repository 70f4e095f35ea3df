package ride

import com.dormeria.lib.api.models.ApiProduct
import pricing.PriceValue

object FareCalculator {
    /** An amount in cents in the product's currency. */
    fun createPrice(product: ApiProduct, cents: Int): PriceValue = PriceValue(cents, product.currency)
}
