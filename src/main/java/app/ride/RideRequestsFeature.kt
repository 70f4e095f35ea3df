/*
 * Maps each RideRequest to a signal in a reducer only, with no actions. Support, receipt and route
 * read the ride from a RideLoaded state, and they resolve to null in any other state.
 */
package app.ride

import android.net.Uri
import destinations.MyTicketsDestination
import destinations.PaymentDestination
import destinations.RidesDestination
import directions.RouteRequest
import flow.Feature
import geo.Area
import knot.Knot
import ridefeatures.ReceiptRequest
import ridefeatures.RideRequest
import ridefeatures.SupportRequest
import ridestate.RideState
import route.RouteField
import text.UiText
import ridefeatures.RouteRequest as GoTo

/** Turns what the passenger asks for on a loaded ride into the signal that opens it: support, the receipt, tickets, the route, payments. */
class RideRequestsFeature : Feature<RideState> {
    override fun attach(knot: Knot<RideState>) {
        knot.registerPrime {
            changes {
                reduce<RideRequest> { request ->
                    val ride = (this as? RideState.RideLoaded)?.ride?.ride
                    // As an expression this when must cover every RideRequest case, so a new
                    // request type does not compile until it is mapped here.
                    this + when (request) {
                        RideRequest.Support -> ride?.let { SupportRequest(it.id) }
                        // Needs a receipt URL on the ride; without one the request resolves to
                        // null.
                        RideRequest.Receipt -> ride?.receiptUrl?.let { ReceiptRequest(Uri.parse(it), UiText.fromResource(app.R.string.ride_receipt)) }
                        RideRequest.Tickets -> GoTo(MyTicketsDestination)
                        RideRequest.Route -> ride?.let {
                            // A missing origin or destination falls back to latitude and longitude
                            // 0.0, so a route request is still built.
                            GoTo(RouteRequest(RouteField.LocatableItem(Area(it.origin?.lat ?: 0.0, it.origin?.lng ?: 0.0)), RouteField.LocatableItem(Area(it.destination?.lat ?: 0.0, it.destination?.lng ?: 0.0)), null))
                        }
                        RideRequest.Payment -> GoTo(PaymentDestination)
                        RideRequest.PaymentRetry -> GoTo(RidesDestination.FailedPayments)
                        // Handled by RideCancellationFeature, which reloads the cancellation
                        // statements for a retry.
                        RideRequest.Retry -> null
                    }
                }
            }
        }
    }
}
