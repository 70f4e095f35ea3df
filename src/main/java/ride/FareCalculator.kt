package ride

import com.dormeria.lib.api.models.ApiOfferedSolution
import com.dormeria.lib.api.models.ApiProduct
import pricing.PriceValue
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

object FareCalculator {
    /** An amount in cents in the product's currency. */
    fun createPrice(product: ApiProduct, cents: Int): PriceValue = PriceValue(cents, product.currency)

    /** What the passenger pays for the ride offered at [offeredPrice] cents: nothing when a corporate owner pays it. */
    fun rate(offeredPrice: Int?, filteredProduct: ApiProduct, ownerIsCorporate: Boolean): PriceValue? =
        if (ownerIsCorporate) null else offeredPrice?.let { createPrice(filteredProduct, it) }

    /** The free-ride voucher's balance of [voucher] cents, in the product's currency. */
    fun voucherBalance(product: ApiProduct, voucher: Int?): PriceValue? = voucher?.let { createPrice(product, it) }

    /** The stops of [hop]: where it starts and where it ends. */
    fun stops(hop: ApiOfferedSolution.Hop): List<ApiOfferedSolution.Hop.Stop> = listOfNotNull(hop.origin, hop.destination)

    /** How long [hop] travels. */
    fun duration(hop: ApiOfferedSolution.Hop): Duration = hop.duration.seconds
}
