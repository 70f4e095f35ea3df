/*
 * Rx helpers for the follow toggle: a not-following flag derived from ride state, and senders for
 * the follow and unfollow actions.
 */
package app.ride

import app.ride.FollowFeature.FollowAction
import io.reactivex.rxjava3.core.Observable as o_2
import io.reactivex.rxjava3.functions.Consumer as e_2
import ridestate.RideState

/**
 * Loading maps to false, as does a followed ride, so Loading followed by a followed Loaded emits
 * false only once.
 */
fun o_2<RideState>.distinctNotFollowing(): o_2<Boolean> {
    return map { state ->
        when (state) {
            is RideState.RideLoading -> false
            is RideState.RideLoaded -> !state.isFollowingMe
        }
    }.distinctUntilChanged()
}

fun e_2<FollowAction>.acceptUnfollowMe() {
    accept(FollowAction.UnfollowMe)
}

fun e_2<FollowAction>.acceptFollowMe() {
    accept(FollowAction.FollowMe)
}
