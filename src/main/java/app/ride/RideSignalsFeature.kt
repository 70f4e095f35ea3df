package app.ride

import app.ride.state.ShowActiveTicket
import flow.Feature
import knot.Knot
import ridefeatures.RideSignal
import ridestate.RideNotice
import ridestate.RideState
import signal.ErrorHandler

/** Hands the features' signals, notices and shown contents (a ticket, a station) on to the screen's [signals]. */
class RideSignalsFeature(private val signals: ErrorHandler) : Feature<RideState> {
    override fun attach(knot: Knot<RideState>) {
        knot.registerPrime {
            actions {
                watchAll { action ->
                    when (action) {
                        is RideSignal, is RideNotice, is TicketText -> signals.accept(action)
                        is ShowActiveTicket -> signals.accept(action.content)
                    }
                }
            }
        }
    }
}
