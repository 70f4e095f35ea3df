package rides

/** A booked ride or ride series, by id. */
data class RideReference(val rideId: String, val requestType: RequestType) {
    enum class RequestType { RIDE, RIDE_SERIES }
}
