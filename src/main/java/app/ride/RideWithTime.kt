/*
 * Pairs a ride response with the instant used to map its status.
 */
package app.ride

import com.dormeria.lib.api.models.ApiRideResponse
import java.time.Instant

class RideWithTime(
    val ride: ApiRideResponse,
    val now: Instant,
)
