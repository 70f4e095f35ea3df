package ridedata

import java.time.Instant

/** When a new ride is wanted. */
sealed class RideTime {
    enum class TimeType { DEPARTURE, ARRIVAL }

    data class ScheduledTime(val time: Instant, val timeType: TimeType) : RideTime()
}
