/*
 * Adds a ShowActiveTicket effect for the current offer's ticket whenever a
 * PaymentMethodRequiredOnBooking action arrives. attach registers the reducer on the knot's prime
 * registry. The reducer keeps the state as it is and adds the action built from it.
 */
package app.ride

import flow.Feature
import knot.ChangeRegistry
import knot.ChangeBuilder
import knot.Knot
import knot.reduce
import app.ride.state.ActiveTicketState
import app.ride.state.RideAction
import ridestate.RideState
import app.ride.state.ShowActiveTicket

class ActiveTicketFeature : Feature<RideState> {

    /**
     * The action is null unless the ride is RideLoaded and its offer holds a ticket.
     */
    private fun buildTicketEffect(state: RideState): RideAction? =
        when (state) {
            is RideState.RideLoaded -> {
                val offerState = state.offer
                // A null ticket gives null here, so no ShowActiveTicket is built.
                offerState.ticket?.let {
                    ShowActiveTicket(ActiveTicketState.Selected(it))
                }
            }

            else -> null
        }

    private fun ChangeRegistry<RideState, Any, Any>.registerTicketChanged() =
        changes { bindTicketChanged() }

    private fun ChangeBuilder<RideState, Any, Any>.bindTicketChanged() =
        reduce(PaymentMethodRequiredOnBooking::class) { reduceTicketChanged(this, it) }

    private fun ChangeBuilder<RideState, Any, Any>.reduceTicketChanged(state: RideState, action: PaymentMethodRequiredOnBooking) =
        state.plus(buildTicketEffect(state))

    override fun attach(knot: Knot<RideState>) {
        knot.registerPrime {
            registerTicketChanged()
        }
    }
}
