package app.ride

import flow.Feature
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import knot.Knot
import ridefeatures.RatingRequest
import ridestate.RideState
import ridestate.RideStatus
import signal.ErrorHandler

/** Asks the passenger once to rate a completed ride that has criteria to rate and no rating yet. */
class RideRatingFeature(private val signals: ErrorHandler) : Feature<RideState> {
    private data class RateRide(val rideId: String)

    override fun attach(knot: Knot<RideState>) {
        knot.registerPrime<RateRide, RateRide> {
            events {
                source {
                    knot.state.ofType(RideState.RideLoaded::class.java)
                        .filter { it.status == RideStatus.Assigned.Completed && it.ride.ride.rating == null && !it.ride.ride.ratingCriteria.isNullOrEmpty() }
                        .take(1)
                        .map { RateRide(it.ride.ride.id) }
                        // Asked on the main thread, after the screen that shows it has subscribed to its signals.
                        .observeOn(AndroidSchedulers.mainThread())
                }
            }
            changes { reduce<RateRide> { this + it } }
            actions { watch<RateRide> { signals.accept(RatingRequest(it.rideId)) } }
        }
    }
}
