/*
 * Narrows ticket state to selected tickets and dispatches the action that ActiveTicketFeature
 * reduces.
 */
package app.ride

import ridedata.TicketSelection
import app.ride.state.ActiveTicketState
import io.reactivex.rxjava3.core.Observable
import com.jakewharton.rxrelay3.Relay

/**
 * States other than Selected are dropped.
 */
internal fun Observable<ActiveTicketState>.ticketsOf(): Observable<TicketSelection> = this
    .ofType(ActiveTicketState.Selected::class.java)
    .map { it.ticket }

fun Relay<Any>.dismissTicket() {
    accept(PaymentMethodRequiredOnBooking)
}
