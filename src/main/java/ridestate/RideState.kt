package ridestate

import com.google.android.gms.maps.model.LatLng
import ride.RideFilterType
import app.ride.state.OfferState
import model.RidePassengers

/**
 * The state of the ride screen's knot: the ride is loading, or it is loaded with its latest
 * status and data. Both keep the map state (user position, center).
 */
sealed class RideState {
    abstract val mapState: MapState
    abstract val rideDetails: RideDetails?
    abstract val seriesId: String?

    data class RideLoading(
        val mode: RideFilterType,
        override val mapState: MapState = MapState(),
        override val rideDetails: RideDetails? = null,
        override val seriesId: String? = null,
    ) : RideState()

    data class RideLoaded(
        val rideStatus: RideStatus,
        val rideData: RideData,
        override val rideDetails: RideDetails? = null,
        override val seriesId: String? = rideData.ride.rideSeriesId,
        val isFollowingMe: Boolean = false,
        override val mapState: MapState = MapState(),
        val ticketingEnabled: Boolean = false,
    ) : RideState() {
        val status: RideStatus get() = rideStatus
        val ride: RideData get() = rideData
        val offer: OfferState get() = rideData.offer
        val solutions: OfferState get() = rideData.offer
        val passengers: RidePassengers get() = rideData.passengers
        val isExpired: Boolean get() = rideStatus == RideStatus.Expired

        /** A finished ride (completed, cancelled or expired) is shown as a past one. */
        val mode: RideFilterType get() = if (rideStatus.isFinished) RideFilterType.Historical else RideFilterType.Active
    }

    /** Where the user is and where the map is centred. */
    data class MapState(
        val userPosition: LatLng? = null,
        val center: LatLng? = null,
    )

    /** What the screen knows of the ride before it loads: its id and whether it opened from a series. */
    data class RideDetails(val rideId: String, val hasSeriesStack: Boolean = false)
}
