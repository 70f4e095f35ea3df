package ride

import com.dormeria.lib.api.models.ApiProduct
import pricing.PriceValue

object FareCalculator {
    /** An amount in cents in the product's currency. */
    fun createPrice(product: ApiProduct, cents: Int): PriceValue = PriceValue(cents, product.currency)

    /** What the passenger pays for the ride offered at [offeredPrice] cents: nothing when a corporate owner pays it. */
    fun rate(offeredPrice: Int?, filteredProduct: ApiProduct, ownerIsCorporate: Boolean): PriceValue? =
        if (ownerIsCorporate) null else offeredPrice?.let { createPrice(filteredProduct, it) }

    /** The free-ride voucher's balance of [voucher] cents, in the product's currency. */
    fun voucherBalance(product: ApiProduct, voucher: Int?): PriceValue? = voucher?.let { createPrice(product, it) }
}
