package app.product

import app.location.LocationKind
import java.time.Instant

/** When a ride is booked for: now, or a time at one of its ends (depart at, arrive by). */
sealed interface BookingProduct {
    data object Now : BookingProduct

    data class ScheduledTime(val instant: Instant, val locationKind: LocationKind) : BookingProduct
}
