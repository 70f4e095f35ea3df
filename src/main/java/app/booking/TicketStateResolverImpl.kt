/*
 * Classifies whether a ticket applies to a booking time and product. Now depends only on b(). A
 * scheduled time needs t() true and a range, then compares pickup with now shifted by the range
 * bounds.
 */
package app.booking

import app.booking.TicketStateResolver.TicketState
import app.product.BookingProduct
import app.di2.ClockSource
import com.dormeria.lib.api.models.ApiProduct

internal class TicketStateResolverImpl(
    private val timeProvider: ClockSource,
) : TicketStateResolver {

    override fun resolveTicketState(
        bookingTime: BookingProduct,
        product: ApiProduct,
    ): TicketState {
        if (bookingTime == BookingProduct.Now) {
            return if (product.b()) TicketState.Available else TicketState.Unavailable.NotApplicable
        }
        // Any booking time other than Now is cast to ScheduledTime, so another subtype would throw
        // here.
        val scheduledTime = bookingTime as BookingProduct.ScheduledTime
        val currentTime = timeProvider.now()
        val pickupTime = scheduledTime.instant
        val ticketRange = rangeFor(product)
        return if (product.t() && ticketRange != null) {
            // The checks run in order, so a past pickup is Past first. With a 30-minute to 7-day
            // range and now at 10:00, a 10:20 pickup is TooEarly, while 10:30 exactly is Available
            // because the comparisons are strict.
            when {
                pickupTime < currentTime -> TicketState.Unavailable.Past
                pickupTime < currentTime.plus(ticketRange.start) -> TicketState.Unavailable.TooEarly
                pickupTime > currentTime.plus(ticketRange.endInclusive) -> TicketState.Unavailable.TooLate
                else -> TicketState.Available
            }
        } else {
            TicketState.Unavailable.NotRequired
        }
    }
}
