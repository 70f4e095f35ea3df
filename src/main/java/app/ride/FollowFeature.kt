/*
 * Turns follow and unfollow actions into changes of the loaded ride's isFollowingMe flag. attach
 * registers one reducer per action. Each reducer copies the state with the new flag only when the
 * flag differs, and otherwise reports the same state as changed. Before the ride loads, both
 * actions leave the state as is with no action.
 */
package app.ride

import flow.Feature
import de.halfbit.knot3.Effect
import knot.ChangeRegistry
import knot.ChangeBuilder
import knot.ChangeResult
import knot.Knot
import ridestate.RideState
import knot.changed

class FollowFeature : Feature<RideState> {
    override fun attach(knot: Knot<RideState>) {
        knot.registerPrime(::registerFollowFeature)
    }

    private fun registerFollowFeature(registry: ChangeRegistry<RideState, Any, Any>) {
        registry.changes {
            registerFollowChanges(this)
        }
    }

    private fun registerFollowChanges(changes: ChangeBuilder<RideState, Any, Any>) {
        changes.reduce<FollowAction.FollowMe> { reduceFollowMe(changes, this, it) }
        changes.reduce<FollowAction.UnfollowMe> { reduceUnfollowMe(changes, this, it) }
    }

    private fun reduceFollowMe(
        changes: ChangeBuilder<RideState, Any, Any>,
        state: RideState,
        action: FollowAction.FollowMe
    ): ChangeResult<RideState, Any> =
        if (state is RideState.RideLoaded) {
            // When the ride is already followed, the same instance is returned and no copy is
            // made.
            if (!state.isFollowingMe) {
                changes.changed(state.copy(isFollowingMe = true))
            } else {
                changes.changed(state = state)
            }
        } else {
            Effect.WithAction(state, null)
        }

    private fun reduceUnfollowMe(
        changes: ChangeBuilder<RideState, Any, Any>,
        state: RideState,
        action: FollowAction.UnfollowMe
    ): ChangeResult<RideState, Any> {
        // Mirrors reduceFollowMe, with the flag's test and its new value inverted.
        return if (state is RideState.RideLoaded) {
            if (state.isFollowingMe) {
                changes.changed(state.copy(isFollowingMe = false))
            } else {
                changes.changed(state = state)
            }
        } else {
            Effect.WithAction(state, null)
        }
    }

    /**
     * The objects are internal, so only this module can create the actions; the extension senders
     * in this package use them.
     */
    sealed class FollowAction {
        internal data object FollowMe : FollowAction()
        internal data object UnfollowMe : FollowAction()
    }
}
