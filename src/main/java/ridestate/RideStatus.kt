package ridestate

/** Where a booked ride stands on the ride screen. */
sealed class RideStatus {
    /** Booked, no vehicle yet. */
    data object Unassigned : RideStatus()

    /** No vehicle was found before the latest pick-up time. */
    data object Expired : RideStatus()

    /** Cancelled before a vehicle was assigned. */
    data object Cancelled : RideStatus()

    sealed class Assigned : RideStatus() {
        data object Accepted : Assigned()
        data object Approaching : Assigned()
        data object Arrived : Assigned()
        data object PickedUp : Assigned()
        data object Completed : Assigned()
        data object Cancelled : Assigned()
    }

    val isFinished: Boolean
        get() = this == Expired || this == Cancelled || this == Assigned.Completed || this == Assigned.Cancelled
}
