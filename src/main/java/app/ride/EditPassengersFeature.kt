/*
 * Handles the edit-passengers action for the ride's state machine. When the ride is loaded, the
 * reducer copies its adult, child and infant counts into a preselection. It then pairs the
 * unchanged state with a passenger edit request command. While the ride is still loading, the
 * action is dropped and the state is kept.
 */
package app.ride

import flow.Feature
import de.halfbit.knot3.Effect
import knot.ChangeRegistry
import knot.ChangeBuilder
import knot.ChangeResult
import knot.Knot
import model.PassengerEditRequest
import model.RidePassengers
import ridestate.RideState
import knot.changedBy

class EditPassengersFeature : Feature<RideState> {
    override fun attach(knot: Knot<RideState>) {
        knot.registerPrime(::registerEditFeature)
    }

    private fun registerEditFeature(registry: ChangeRegistry<RideState, Any, Any>) {
        registry.changes { registerEditChanges(this) }
    }

    private fun registerEditChanges(changes: ChangeBuilder<RideState, Any, Any>) {
        changes.reduce<RideAction.EditPassengers> { reduceEditPassengers(changes, this, it) }
    }

    private fun reduceEditPassengers(
        changes: ChangeBuilder<RideState, Any, Any>,
        state: RideState,
        action: RideAction.EditPassengers
    ): ChangeResult<RideState, Any> =
        if (state is RideState.RideLoaded) {
            val currentPassengers = state.passengers

            // The counts go in as they stand, so 2 adults, 1 child and 0 infants preselect exactly
            // those numbers.
            val passengerCounts =
                RidePassengers.PassengerCounts(
                    adults = currentPassengers.adults,
                    children = currentPassengers.children,
                    infants = currentPassengers.infants
                )
            changes.changedBy(
                state = state,
                command = PassengerEditRequest(preSelection = passengerCounts)
            )
        } else {
            // A loading state has no passengers to edit, so the state passes through with a null
            // action.
            Effect.WithAction(state, null)
        }
}
