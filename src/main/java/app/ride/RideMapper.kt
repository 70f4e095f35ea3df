package app.ride

import com.dormeria.lib.api.models.ApiRideResponse
import ride.RideStatus

/** The ride-creation status of a ride followed live: priced once its response carries a fare. */
object RideMapper {
    fun toStatus(ride: ApiRideResponse): RideStatus = if (ride.fare() != null) RideStatus.Priced else RideStatus.Unpriced
}
