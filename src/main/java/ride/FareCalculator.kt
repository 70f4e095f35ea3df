package ride

import com.dormeria.lib.api.models.ApiAddress
import com.dormeria.lib.api.models.ApiOfferedSolution
import com.dormeria.lib.api.models.ApiStationResponse
import com.dormeria.lib.api.models.ApiProduct
import pricing.PriceValue
import ride.models.Station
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

    /** The station the backend names, as the station details show it. */
    fun toStation(station: ApiStationResponse): Station = Station(
        id = station.id,
        name = station.name,
        description = station.description,
        location = ApiAddress(name = station.name.orEmpty(), street = station.address.orEmpty(), postalCode = station.zipCode.orEmpty(), city = station.city.orEmpty()),
        avatar = station.image?.let { Station.Avatar(Station.Versions(Station.Image(it))) },
        opens = station.opens?.let(java.time.LocalTime::parse),
        closes = station.closes?.let(java.time.LocalTime::parse),
    )
}
