package timeselection

import app.product.BookingProduct
import ride.BookingTime
import ride.BookingTimeStep
import ride.ProductSelectionContent
import ride.TimePickerConfig

/** The step of a ride for later, with the pickers set up by [config]. */
fun BookingTimeStep.applyConfig(config: TimePickerConfig): BookingTimeStep = copy(config = config, isPreBooking = true)

/** The booking time of this step is confirmed and can no longer be changed. */
val ProductSelectionContent.isConfirmed: Boolean
    get() = this is BookingTimeStep && bookingTime is BookingTime.Fixed

/** The confirmed booking time. */
fun BookingProduct.mapToBookingTime(): BookingTime = BookingTime.Fixed(this)
