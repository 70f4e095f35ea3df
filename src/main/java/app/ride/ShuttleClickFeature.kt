/*
 * Reacts to shuttle clicks on the ride knot. Attaching registers one reducer for the click action.
 * That reducer keeps the state as it is and, for a loaded ride, also emits the ride's shuttle info
 * as ticket text wrapped in a RideText.
 */
package app.ride

import flow.Feature
import de.halfbit.knot3.Effect
import knot.ChangeRegistry
import knot.ChangeBuilder
import knot.ChangeResult
import knot.Knot
import ridestate.RideState
import ridestate.RideText
import knot.plus

class ShuttleClickFeature : Feature<RideState> {

    override fun attach(knot: Knot<RideState>) {
        knot.registerPrime {
            registerPrimeHandler(this)
        }
    }

    private fun registerPrimeHandler(registry: ChangeRegistry<RideState, Any, Any>) {
        registry.changes {
            changesHandler(this)
        }
    }

    private fun changesHandler(changes: ChangeBuilder<RideState, Any, Any>) {
        changes.reduce<Action.ShuttleClicked> { reduceShuttleClick(changes, this, it) }
    }

    private fun reduceShuttleClick(
        changes: ChangeBuilder<RideState, Any, Any>,
        reduce: RideState,
        action: Action.ShuttleClicked,
    ): ChangeResult<RideState, Any> {
        // shuttleInfo is only reachable on RideLoaded, so every other state returns itself with a
        // null action.
        return if (reduce is RideState.RideLoaded) {
            changes.plus(
                reduce,
                RideText(TicketText(reduce.ride.shuttleInfo)),
            )
        } else {
            Effect.WithAction(reduce, null)
        }
    }

    sealed class Action {
        data object ShuttleClicked : Action()
    }
}
