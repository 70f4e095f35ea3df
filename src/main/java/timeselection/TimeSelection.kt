package timeselection

import app.product.BookingProduct
import ride.BookingTime
import ride.BookingTimeStep
import ride.ProductSelectionContent
import ride.SeriesMetaData
import java.time.Duration
import ride.TimePickerConfig

/**
 * The step of a ride for later, with the pickers set up by [config]; where the config enables a series, its settings: no
 * dates chosen yet, selectable from the earliest booking time on, up to the product's latest (else [SERIES_SPAN] later).
 */
fun BookingTimeStep.applyConfig(config: TimePickerConfig): BookingTimeStep = copy(
    config = config,
    isPreBooking = true,
    seriesMetaData = seriesMetaData ?: config.defaultBookingTime.time.takeIf { config.seriesEnabled }?.let { earliest ->
        SeriesMetaData(emptyList(), earliest, earliest.plus(config.latestOffset ?: SERIES_SPAN))
    },
)

/** How far ahead a series' dates can be chosen for a product that sets no latest booking time. */
private val SERIES_SPAN = Duration.ofDays(90)

/** The booking time of this step is confirmed and can no longer be changed. */
val ProductSelectionContent.isConfirmed: Boolean
    get() = this is BookingTimeStep && bookingTime is BookingTime.Fixed

/** The confirmed booking time. */
fun BookingProduct.mapToBookingTime(): BookingTime = BookingTime.Fixed(this)
