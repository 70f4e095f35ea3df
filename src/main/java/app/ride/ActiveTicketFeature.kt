package app.ride

import flow.Feature
import app.knot.ChangeRegistry
import app.knot.ChangeRegistry.ChangeBuilder
import app.knot.Knot
import app.ride.state.ActiveTicketState
import app.ride.state.RideAction
import app.ride.state.RideState
import app.ride.state.ShowActiveTicket

class ActiveTicketFeature : Feature {

    /**
     * Only a loaded ride with a ticket yields an effect. Anything else gives null.
     */
    private fun buildTicketEffect(state: RideState): RideAction? =
        when (state) {
            is RideState.RideLoaded -> {
                val offerState = state.offer
                offerState.ticket?.let {
                    ShowActiveTicket(ActiveTicketState.Selected(it))
                }
            }

            else -> null
        }

    private fun ChangeRegistry.registerTicketChanged() =
        changes { bindTicketChanged() }

    private fun ChangeBuilder.bindTicketChanged() =
        reduce(PaymentMethodRequiredOnBooking::class) { reduceTicketChanged(this, it) }

    /**
     * The action's own data is ignored, so the effect depends on the current state alone.
     */
    private fun ChangeBuilder.reduceTicketChanged(state: RideState, action: PaymentMethodRequiredOnBooking) =
        state.change(buildTicketEffect(state))

    override fun attach(knot: Knot) {
        knot.registerPrime {
            registerTicketChanged()
        }
    }
}
