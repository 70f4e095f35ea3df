package app.product

import app.location.LocationKind
import java.time.Instant

/** When a ride is booked for: now, or a time at one of its ends (depart at, arrive by). */
sealed interface BookingProduct {
    data object Now : BookingProduct

    /** A ride at [time] at its [lounge] end: departing then, or arriving by then. */
    data class ScheduledTime(val time: Instant, val lounge: LocationKind) : BookingProduct {
        val instant: Instant get() = time
        val locationKind: LocationKind get() = lounge
    }

    typealias Immediate = Now
    typealias Unset = Now
}
