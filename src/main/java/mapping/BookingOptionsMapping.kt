package mapping

import ride.BookingOptions
import ride.ProductSelectionContent
import ride.RideEvent

/**
 * The state with the booking options of its checkout step changed by [update] (for [change]);
 * any other state stays as it is.
 */
fun RideEvent.updateBookingOptions(change: Any, update: BookingOptions.() -> BookingOptions): RideEvent {
    val state = this as? RideEvent.ActiveRideState ?: return this
    val content = state.content as? ProductSelectionContent.Loaded.Ready ?: return this
    return state.copy(content = content.copy(bookingOptions = content.bookingOptions.update()))
}
