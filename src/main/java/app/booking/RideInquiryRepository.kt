/*
 * Sends a ride inquiry for one product to the combined API and turns the reply into an
 * InquiryResult wrapped as an InquiryOutcome. inquire builds the request from the input's
 * departure and arrival areas, each stamped with a time from instantFor for its own direction. It
 * then folds the API result: a response maps to Available when it carries offers and to
 * Constrained otherwise, and each failure branch logs and returns a RideResultFactory error
 * outcome.
 */
package app.booking

import app.api.CombinedApi
import app.api.firstMessage
import app.api.fold
import app.api.logFailure
import assistance.AssistanceInfo
import com.dormeria.lib.api.models.ApiProduct
import com.dormeria.lib.api.models.ApiRideInquiryRequest
import com.dormeria.lib.api.models.ApiRideInquiryResponse
import api.ApiOutcomes.RideResultFactory
import java.time.Instant
import logging.logError
import logging.logWarn
import places.Place.Area
import pricing.PriceValue
import app.booking.InquiryOutcome as Result2
import outcome.succeed
import ride.FareCalculator
import ride.RideDirection
import scheduling.instantFor

internal class RideInquiryRepository(private val iokiService: CombinedApi) : RideInquirer {

    /**
     * A null cent limit yields no price; otherwise the product is handed to FareCalculator to
     * build the price from the cents.
     */
    private fun ApiProduct.maxPriceInput(maxPriceCent: Int?): PriceValue? =
        maxPriceCent?.let { FareCalculator.createPrice(this, maxPriceCent) }

    /**
     * A null area still produces a location, with every area field null and only the time set, so
     * a request can leave either end out.
     */
    private fun Area?.mapToApiLocation(time: Instant) = ApiRideInquiryRequest.Location(
        this?.coordinate?.latitude,
        this?.coordinate?.longitude,
        this?.coordinateSource,
        this?.postalCode,
        null,
        this?.isoCountry,
        this?.arrivalId,
        this?.arrivalType,
        this?.arrivalLabel,
        time
    )

    private fun Input.arrivalArea(): Area? = when (this) {
        is Input.None -> null
        is Input.DepartureOnly -> null
        is Input.Both -> arrival
    }

    private fun Input.departureArea(): Area? = when (this) {
        is Input.None -> null
        is Input.DepartureOnly -> area
        is Input.Both -> departure
    }

    private fun ApiRideInquiryResponse.Assistance.toAssistanceInfo() =
        AssistanceInfo(imageLink, imageAlternativeText, arrivalAreaLabel)

    private fun ApiRideInquiryResponse.toInquiryResultAvailable() =
        InquiryResult.Available(availability.startTime, assistances.firstOrNull()?.toAssistanceInfo())

    private fun ApiRideInquiryResponse.toInquiryResultConstrained(product: ApiProduct) =
        InquiryResult.Constrained(
            constraints.maxPickupWaitTimeSeconds,
            constraints.maxArrivalWaitTimeSeconds,
            product.maxPriceInput(constraints.maxPriceCent),
            assistances.firstOrNull()?.toAssistanceInfo()
        )

    /**
     * With no offers the response's constraints (wait limits, max price, first assistance) are
     * returned; with at least one offer only the availability start time and first assistance are
     * kept.
     */
    private fun ApiRideInquiryResponse.toDomainResult(product: ApiProduct): Result2 =
        if (offers.isEmpty()) {
            toInquiryResultConstrained(product)
        } else {
            toInquiryResultAvailable()
        }.succeed()

    override suspend fun inquire(product: ApiProduct, input: Input): Result2 {
        val result =
            iokiService.inquireRide(
                ApiRideInquiryRequest(
                    product.id,
                    input.departureArea().mapToApiLocation(instantFor(input.atTime, RideDirection.Departure)),
                    input.arrivalArea().mapToApiLocation(instantFor(input.atTime, RideDirection.Arrival))
                )
            )

        return result.fold(
            { response -> response.toDomainResult(product) },
            {
                logFailure(it) { "Ride inquiry failed" }

                // Uses the first error message to pick a specific outcome, falling back to a
                // generic error when there is none.
                it.firstMessage()?.let { message ->
                    RideResultFactory.fromMessage(message)
                } ?: RideResultFactory.genericError()
            },
            {
                // Logged only as a warning and reported as a connection error, unlike the last
                // branch, which logs an error and returns a generic one.
                logWarn(throwable = it.throwable) { "Ride inquiry failed" }

                RideResultFactory.connectionError()
            },
            {
                logError(throwable = it.throwable) { "Ride inquiry failed" }

                RideResultFactory.genericError()
            }
        )
    }
}
