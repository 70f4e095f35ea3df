package app.ride

import flow.Feature
import knot.Knot
import payment.PaymentRequest
import ridefeatures.RouteRequest
import ridestate.RideState

/**
 * The ride's tickets: once the ride is loaded with a ticketing voucher, ticketing is turned on and the voucher followed;
 * a ticket chosen among the solution's opens the ticket shop of the ride's product, and a cleared choice leaves the ride as it is.
 */
class RideTicketsFeature : Feature<RideState> {
    override fun attach(knot: Knot<RideState>) {
        knot.registerPrime {
            events {
                source {
                    knot.state.ofType(RideState.RideLoaded::class.java)
                        .take(1)
                        .concatMapIterable { ride -> listOfNotNull(ride.ride.ride.ticketingVoucherId?.let { RideToggle }, ride.ride.ride.ticketingVoucherId?.let(::RideChange)) }
                }
            }
            changes {
                reduce<SelectTicket> { this + (this as? RideState.RideLoaded)?.let { RouteRequest(PaymentRequest(it.ride.ride.productId)) } }
                reduce<ClearSelection> { this + null }
            }
        }
    }
}
