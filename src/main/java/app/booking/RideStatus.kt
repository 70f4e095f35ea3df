package app.booking

/** The status of the ride being booked, as the backend reports it. */
sealed interface RideStatus {
    sealed interface Pending : RideStatus {
        data object Offered : Pending

        data object Processing : Pending

        data object Unavailable : Pending
    }

    data object Confirmed : RideStatus
}
