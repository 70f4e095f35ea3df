package app.ride

import flow.Feature
import knot.ChangeRegistry
import knot.ChangeResult
import knot.Knot
import ridestate.RideState
import ridestate.RideText

class ShuttleClickFeature : Feature {

    override fun register(knot: Knot) {
        knot.registerPrime {
            registerPrimeHandler(this)
        }
    }

    private fun registerPrimeHandler(registry: ChangeRegistry) {
        registry.changes {
            changesHandler(this)
        }
    }

    private fun changesHandler(changes: ChangeRegistry.ChangeBuilder) {
        changes.reduce<Action.ShuttleClicked> { reduceShuttleClick(changes, this, it) }
    }

    private fun reduceShuttleClick(
        changes: ChangeRegistry.ChangeBuilder,
        reduce: RideState,
        action: Action.ShuttleClicked,
    ): ChangeResult {
        // Only a loaded ride has shuttle info, so only then does the click add a RideText wrapping
        // its TicketText.
        return if (reduce is RideState.RideLoaded) {
            changes.plus(
                reduce,
                RideText(TicketText(reduce.ride.shuttleInfo)),
            )
        } else {
            // In any other state the click leaves the state unchanged and yields a null action.
            ChangeResult.WithAction(reduce, null)
        }
    }

    sealed class Action {
        data object ShuttleClicked : Action()
    }
}
