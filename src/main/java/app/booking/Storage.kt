package app.booking

import java.time.Instant

/** Works out how long the offered ride [rideId] stays bookable, given its [deadline]. */
fun interface Storage {
    operator fun invoke(rideId: String, deadline: Instant?): RideValidity
}
