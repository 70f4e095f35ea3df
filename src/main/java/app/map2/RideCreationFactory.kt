/*
 * Builds a RideCreationFragment with its StartData set before use, either from an optional id and
 * places or from a ride id and solution id pair.
 */
package app.map2

import androidx.fragment.app.Fragment
import app.di3.StartData
import place.Locatable

fun createRideFragment(
    id: String?,
    origin: Locatable?,
    destination: Locatable?,
    stop: Locatable?,
): Fragment {
    val startData = StartData(
        id,
        origin,
        destination,
        stop
    )
    // The fragment reads and clears startData when its view model is first created.
    return RideCreationFragment().apply {
        this.startData = startData
    }

}

fun createRideSolutionFragment(
    rideId: String,
    solutionId: String,
): Fragment {
    val startData = StartData(
        rideId = rideId,
        solutionId = solutionId
    )
    return RideCreationFragment().apply {
        this.startData = startData
    }
}
