package app.ride

import app.ride.FollowFeature.FollowAction
import dg.o_2
import ig.e_2
import model.RideState

/**
 * The lambda maps a loading ride to false and a loaded ride to true when it is not followed.
 */
fun o_2<RideState>.distinctNotFollowing(): o_2<RideState> {
    return U { state ->
        when (state) {
            is RideState.RideLoading -> false
            is RideState.RideLoaded -> !state.isFollowingMe
        }
    }.u()
}

fun e_2<FollowAction>.acceptUnfollowMe() {
    accept(FollowAction.UnfollowMe)
}

fun e_2<FollowAction>.acceptFollowMe() {
    accept(FollowAction.FollowMe)
}
