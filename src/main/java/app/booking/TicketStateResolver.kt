package app.booking

import app.product.BookingProduct
import com.dormeria.lib.api.models.ApiProduct
import java.time.Duration

/** Whether a ticket can be bought with a ride of the product booked for the given time. */
interface TicketStateResolver {
    fun resolveTicketState(bookingTime: BookingProduct, product: ApiProduct): TicketState

    sealed interface TicketState {
        data object Available : TicketState

        sealed interface Unavailable : TicketState {
            /** Rides booked for now get no ticket from this product. */
            data object NotApplicable : Unavailable

            data object Past : Unavailable

            /** The pickup is too soon for the ticket window. */
            data object TooEarly : Unavailable

            /** The pickup is too far ahead for the ticket window. */
            data object TooLate : Unavailable

            /** The product sells no tickets. */
            data object NotRequired : Unavailable
        }
    }
}

/** How long before pickup a ticket is sold, from the window's minimum to its maximum; null without one. */
internal fun rangeFor(product: ApiProduct): ClosedRange<Duration>? {
    val window = product.ticketingWindow ?: return null
    val min = window.min ?: return null
    val max = window.max ?: return null
    return Duration.ofSeconds(min.toLong())..Duration.ofSeconds(max.toLong())
}
