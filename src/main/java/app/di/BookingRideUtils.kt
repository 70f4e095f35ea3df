/*
 * Helpers that pull a payment method out of a ride status, turn an instant into a local date in a
 * zone, and map a stream of ride events to distinct optional results. The public functions hand
 * off to private ones, and the stream helper looks only at each event's type and its product
 * selection.
 */
package app.di

import payment.model.PaymentMethod
import ride.ProductSelectionContent
import ride.RideEvent
import ride.RideStatus
import io.reactivex.rxjava3.core.Observable as o_2
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.util.Optional

fun extractRide(it: RideStatus?): PaymentMethod? {
    return findRide(it)
}

fun toLocalDate(pickupInstant: Instant?, timezone: ZoneId?): LocalDate? {
    return instantToLocalDate(pickupInstant, timezone)
}

/**
 * A null instant returns null before the zone is used; otherwise the date is the instant's local
 * date-time in that zone.
 */
private fun instantToLocalDate(atTime: Instant?, timezone: ZoneId?): LocalDate? {
    return atTime?.let {
        LocalDateTime.ofInstant(it, timezone).toLocalDate()
    }
}

/**
 * A null status, or any status that is not a RideStatusWithRide, yields null.
 */
private fun findRide(rideStatus: RideStatus?): PaymentMethod? =
    (rideStatus as? RideStatus.RideStatusWithRide)?.paymentMethod

/**
 * Maps active ride events with a selected product through [block],
 * emitting an empty [Optional] otherwise, and drops repeated values.
 */
fun <T : Any> o_2<RideEvent>.selectDistinctRide(
    block: (ProductSelectionContent.State.Selected) -> Optional<T>,
): o_2<Optional<T>> {
    // Events that are not active, and active ones without a Selected product, fall through to an
    // empty Optional; the labelled return passes block's result straight out of the map lambda.
    return map {
        if (it is RideEvent.ActiveRideState) {
            when (val x = it.productSelection) {
                is ProductSelectionContent.State.Selected -> {
                    return@map block(x)
                }
                else -> {}
            }
        }
        // Only consecutive equal values are dropped, so empty, empty, x, empty emits empty, x,
        // empty.
        Optional.empty<T>()
    }
        .distinctUntilChanged()
}
