package scheduling

import app.product.BookingProduct
import java.time.Clock
import java.time.Instant
import ride.RideDirection

/**
 * The time sent for one end of a ride: the scheduled instant (the backend places the other end
 * around it), or the current time for a ride booked now.
 */
fun instantFor(bookingTime: BookingProduct, direction: RideDirection, clock: Clock = Clock.systemUTC()): Instant =
    when (bookingTime) {
        BookingProduct.Now -> clock.instant()
        is BookingProduct.ScheduledTime -> bookingTime.instant
    }
