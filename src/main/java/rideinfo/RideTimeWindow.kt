/*
 * Models when a ride stop takes place and picks an icon for each schedule kind. RideTimeWindows.of
 * chooses a range when the stop has both window ends, else the stop's single time, else None, and
 * a null stop gives None.
 */
package rideinfo

import androidx.annotation.DrawableRes
import app.R
import com.dormeria.lib.api.models.ApiRideStopResponse
import rides.ScheduleKind
import java.time.Instant

/** When a ride stop takes place: a time window, one time, or not known. */
sealed class RideTimeWindow {
    data object None : RideTimeWindow()

    data class Range(val range: ClosedRange<Instant>) : RideTimeWindow()

    data class Single(val instant: Instant) : RideTimeWindow()
}

object RideTimeWindows {
    fun of(stop: ApiRideStopResponse?): RideTimeWindow {
        val start = stop?.timeWindowStart
        val end = stop?.timeWindowEnd
        return when {
            start != null && end != null -> RideTimeWindow.Range(start..end)
            stop?.time != null -> RideTimeWindow.Single(stop.time)
            else -> RideTimeWindow.None
        }
    }
}

@DrawableRes
fun ScheduleKind.iconRes(): Int = when (this) {
    ScheduleKind.BUS -> R.drawable.ic_schedule_bus
    ScheduleKind.TRAM -> R.drawable.ic_schedule_tram
    ScheduleKind.TRAIN -> R.drawable.ic_schedule_train
    ScheduleKind.SUBWAY -> R.drawable.ic_schedule_subway
    ScheduleKind.FERRY -> R.drawable.ic_schedule_ferry
    // Unsupported kinds reuse the bus icon, so every kind still draws something.
    ScheduleKind.UNSUPPORTED -> R.drawable.ic_schedule_bus
}
