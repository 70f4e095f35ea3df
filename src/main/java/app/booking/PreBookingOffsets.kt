/*
 * Turns a product's pre-booking threshold, read as seconds, into Durations. The minimum is used as
 * is and the maximum gets a five-minute buffer added. IllegalArgumentException is thrown when the
 * threshold or the bound needed is null.
 */
package app.booking

import com.dormeria.lib.api.models.ApiProduct
import java.time.Duration

private val defaultOffset = Duration.ofMinutes(5)
private val bufferOffset = Duration.ofMinutes(5)

/** Calculates the offset of pre booking time */
fun getPreBookingOffset(examplePreBookingProduct: ApiProduct): Duration {
    return getThresholdOffset(examplePreBookingProduct)
}

/** Calculates the offset of pre booking time, with 5 minutes buffer */
fun getPreBookingBufferedOffset(examplePreBookingProduct: ApiProduct): Duration {
    return getBufferedThresholdOffset(examplePreBookingProduct)
}

/**
 * The bound goes through toInt before toLong, so any fraction is dropped. A min of 600 gives ten
 * minutes.
 */
private fun getThresholdOffset(preBookingProduct: ApiProduct) =
    preBookingProduct
        .rideOptions
        .preBookingThreshold
        ?.min
        ?.toInt()
        ?.toLong()
        ?.let { Duration.ofSeconds(it) }
        ?: throw IllegalArgumentException(
            "Cannot calculate pre booking offset. preBookingThreshold is null"
        )

/**
 * A max of 1800 gives 30 minutes plus the buffer, 35 minutes in all.
 */
private fun getBufferedThresholdOffset(preBookingProduct: ApiProduct) =
    preBookingProduct
        .rideOptions
        .preBookingThreshold
        ?.max
        ?.toInt()
        ?.toLong()
        ?.let { Duration.ofSeconds(it) + bufferOffset }
        ?: throw IllegalArgumentException(
            "Cannot calculate pre booking offset. preBookingThreshold is null"
        )

val defaultBufferOffset: Duration
    get() = bufferOffset

val defaultPreBookingOffset: Duration
    get() = defaultOffset
