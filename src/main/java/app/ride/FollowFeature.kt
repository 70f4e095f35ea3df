package app.ride

import flow.Feature
import knot.ChangeRegistry
import knot.ChangeRegistry.ChangeBuilder
import knot.ChangeResult
import knot.Knot
import model.RideState

/**
 * Toggles isFollowingMe on a loaded ride. Actions that arrive while the ride is still loading
 * leave the state as it is.
 */
class FollowFeature : Feature {
    override fun register(knot: Knot) {
        knot.registerPrime(::registerFollowFeature)
    }

    private fun registerFollowFeature(registry: ChangeRegistry) {
        registry.changes {
            registerFollowChanges(this)
        }
    }

    private fun registerFollowChanges(changes: ChangeBuilder) {
        changes.reduce<FollowAction.FollowMe> { reduceFollowMe(changes, this, it) }
        changes.reduce<FollowAction.UnfollowMe> { reduceUnfollowMe(changes, this, it) }
    }

    private fun reduceFollowMe(
        changes: ChangeBuilder,
        state: RideState,
        action: FollowAction.FollowMe
    ): ChangeResult =
        if (state is RideState.RideLoaded) {
            // Following again returns the same state, so a repeated FollowMe has no further
            // effect.
            if (!state.isFollowingMe) {
                changes.changed(state.copy(isFollowingMe = true))
            } else {
                changes.changed(state = state)
            }
        } else {
            // Before the ride loads there is no flag to set, so the state passes through
            // unchanged.
            ChangeResult.Effect(state, null)
        }

    private fun reduceUnfollowMe(
        changes: ChangeBuilder,
        state: RideState,
        action: FollowAction.UnfollowMe
    ): ChangeResult {
        return if (state is RideState.RideLoaded) {
            // Mirrors reduceFollowMe: only a ride that is being followed flips back to false.
            if (state.isFollowingMe) {
                changes.changed(state.copy(isFollowingMe = false))
            } else {
                changes.changed(state = state)
            }
        } else {
            ChangeResult.Effect(state, null)
        }
    }

    /**
     * The objects are internal, so acceptFollowMe and acceptUnfollowMe are how callers dispatch
     * them.
     */
    sealed class FollowAction {
        internal data object FollowMe : FollowAction()
        internal data object UnfollowMe : FollowAction()
    }
}
