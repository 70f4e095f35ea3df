/*
 * Turns booking choices into an ApiRideRequest, sends it through the combined API and converts
 * each kind of API outcome into a RideCreatorContract.Outcome. Passenger selections, options and
 * both locations are converted first. submitRide then routes success, error responses,
 * connectivity failures, unexpected failures and the no-error case to separate mappers. Failures
 * are logged before they are returned, except the no-error case, which yields Unknown without
 * logging.
 */
package app.booking

import app.api.ApiErrorCode
import app.api.ApiResult.ApiOutcome
import app.api.CombinedApi
import app.api.errorMessageOrNull
import app.api.handle
import app.api.hasErrorCode
import app.api.logError
import places.AreaValue
import app.location.stopFor
import app.location.toApiLocation
import logging.LogLevel
import logging.Logger
import logging.logConnectivityFailure
import logging.logUnexpectedFailure
import app.options.InitialBookingOptions
import app.product.BookingProduct
import app.location.LocationKind
import app.product.toApiZalnoTro
import app.product.toApiSelectedOptions
import com.dormeria.lib.api.models.ApiRideRequest
import com.dormeria.lib.api.models.ApiRideResponse

class RideCreator(
    private val iokiService: CombinedApi
) : RideCreatorContract {

    override suspend fun createRide(
        rideSeriesId: String,
        bookingProduct: BookingProduct,
        pickupArea: AreaValue.Location,
        dropoffArea: AreaValue.Location,
        options: InitialBookingOptions
    ): RideCreatorContract.Outcome {
        // Each passenger selection maps one-to-one, so the request keeps the order and count of
        // the selections.
        val passengerSelections = options.passengerSelections.map { selection ->
            selection.toApiZalnoTro()
        }
        val selectedOptions = options.selectedOptions.toApiSelectedOptions()

        // The pickup takes the product's stop for the departure kind and the drop-off takes the
        // stop for the arrival kind. Swapping the kinds would attach the wrong stop to each
        // location.
        val pickupLocation = pickupArea.toApiLocation(bookingProduct.stopFor(LocationKind.Departure))
        val dropOffLocation = dropoffArea.toApiLocation(bookingProduct.stopFor(LocationKind.Arrival))

        // Arguments are positional, so their order must match the ApiRideRequest constructor.
        val request = ApiRideRequest(
            rideSeriesId,
            passengerSelections,
            selectedOptions,
            pickupLocation,
            dropOffLocation
        )
        return submitRide(request)
    }

    private suspend fun submitRide(request: ApiRideRequest): RideCreatorContract.Outcome {
        // Exactly one callback runs per outcome kind. A handled outcome that carries no error maps
        // to Unknown rather than to a generic Error.
        return iokiService.createRide(request).handle(
            onSuccess = { ride -> ride.toRideCreated() },
            onError = { it.mapRideError() },
            onConnectivityFailure = { it.mapLoggedConnectivityFailure() },
            onUnexpectedFailure = { it.mapLoggedUnexpectedFailure() },
            onNoError = { RideCreatorContract.Outcome.Failure.Unknown }
        )
    }

    private fun ApiRideResponse.toRideCreated(): RideCreatorContract.Outcome {
        return RideCreatorContract.Outcome.Created(this.id)
    }

    /**
     * The codes are checked in order, so a response carrying both known codes yields EmailMissing.
     * Only these two codes get dedicated outcomes with warning logs.
     */
    private fun ApiOutcome.ApiErrorResponse.mapRideError(): RideCreatorContract.Outcome {
        when {
            hasErrorCode(ApiErrorCode.USER_EMAIL_MISSING) -> {
                if (Logger.isLoggable(LogLevel.WARN)) {
                    Logger.warn(this@RideCreator, "Could not create ride because user email is missing", null)
                }
                return RideCreatorContract.Outcome.Failure.EmailMissing
            }

            hasErrorCode(ApiErrorCode.CANNOT_CREATE_RIDE_DUE_TO_FAILED_PAYMENTS) -> {
                if (Logger.isLoggable(LogLevel.WARN)) {
                    Logger.warn(this@RideCreator, "Could not create ride due to failed payments", null)
                }
                return RideCreatorContract.Outcome.Failure.FailedPayments
            }

            else -> {
                // Any other error code is logged as an error. The server's message, if
                // errorMessageOrNull finds one, is passed on to the caller.
                this@RideCreator.logError(this) { "error on creating ride" }
                return RideCreatorContract.Outcome.Failure.Error(errorMessageOrNull())
            }
        }
    }

    /**
     * The exception is logged, and the outcome carries no message so callers can tell connectivity
     * problems apart from server errors.
     */
    private fun ApiOutcome.ConnectivityFailure.mapLoggedConnectivityFailure(): RideCreatorContract.Outcome {
        this@RideCreator.logConnectivityFailure(exception)
        return RideCreatorContract.Outcome.Failure.Connectivity
    }

    /**
     * Unlike error responses, unexpected failures produce Error with a null message, so callers
     * get no server text here.
     */
    private fun ApiOutcome.UnexpectedFailure.mapLoggedUnexpectedFailure(): RideCreatorContract.Outcome {
        this@RideCreator.logUnexpectedFailure(exception)
        return RideCreatorContract.Outcome.Failure.Error(null)
    }
}
