package app.booking

import api.ApiOutcomes
import app.product.BookingProduct
import assistance.AssistanceInfo
import com.dormeria.lib.api.models.ApiProduct
import java.time.Instant
import outcome.Result2
import places.Place.Area
import pricing.PriceValue

typealias InquiryOutcome = Result2<InquiryResult, ApiOutcomes>

/** Asks the backend whether a ride of the product can be booked as the user set it up. */
interface RideInquirer {
    suspend fun inquire(product: ApiProduct, input: Input): InquiryOutcome
}

/** The route ends of a ride inquiry known so far, and the time asked for. */
sealed interface Input {
    val atTime: BookingProduct

    data class None(override val atTime: BookingProduct) : Input

    data class DepartureOnly(val area: Area, override val atTime: BookingProduct) : Input

    data class Both(val departure: Area, val arrival: Area, override val atTime: BookingProduct) : Input
}

sealed interface InquiryResult {
    /** The ride can be booked; it starts at [startTime] at the earliest. */
    data class Available(val startTime: Instant?, val assistance: AssistanceInfo?) : InquiryResult

    /** No offer for the asked time: the limits the product sets. */
    data class Constrained(
        val maxPickupWaitTimeSeconds: Int?,
        val maxArrivalWaitTimeSeconds: Int?,
        val maxPrice: PriceValue?,
        val assistance: AssistanceInfo?,
    ) : InquiryResult
}
