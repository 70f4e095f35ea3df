package app.booking

import app.options.InitialBookingOptions
import app.product.BookingProduct
import places.AreaValue
import text.UiText

/** Creates the ride to book from the booking inputs. */
interface RideCreatorContract {
    suspend fun createRide(
        rideSeriesId: String,
        bookingProduct: BookingProduct,
        pickupArea: AreaValue.Location,
        dropoffArea: AreaValue.Location,
        options: InitialBookingOptions,
    ): Outcome

    sealed interface Outcome {
        data class Created(val rideId: String) : Outcome

        sealed interface Failure : Outcome {
            /** The user has to give an e-mail address first. */
            data object EmailMissing : Failure

            /** Unpaid rides have to be paid first. */
            data object FailedPayments : Failure

            data object Connectivity : Failure

            data object Unknown : Failure

            data class Error(val message: UiText?) : Failure
        }
    }
}
