/*
 * Holds the departures screen's state and the changes its knot consumes, plus RideSeriesEvent, the
 * display form of one departure. Loaded and Failed are nested in Requested only by name: they
 * extend ScheduleChange directly, so a when over ScheduleChange must list them as separate cases.
 */
package ralrera

import com.dormeria.lib.api.models.ApiScheduleResponse
import text.UiText
import java.time.ZoneId

data class RalreRaState(
    val isLoading: Boolean = false,
    val scheduleItems: List<ApiScheduleResponse> = emptyList(),
    val zoneId: ZoneId? = null,
    val rideTimeLabel: String = "",
)

sealed class ScheduleChange {
    data class TimeLabel(val rideTimeLabel: String) : ScheduleChange()

    data object NoProduct : ScheduleChange()

    data class Requested(val rideId: String, val schedulesUrl: String) : ScheduleChange() {
        data class Loaded(val schedules: List<ApiScheduleResponse>, val zoneId: ZoneId) : ScheduleChange()

        data class Failed(val message: UiText?) : ScheduleChange()
    }
}

/** One departure as shown: icon, planned and estimated time, delay colour, line, direction, platform. */
data class RideSeriesEvent(
    val iconRes: Int,
    val plannedTime: String,
    val estimatedTime: String?,
    val delayColor: Int?,
    val lineName: String,
    val direction: String,
    val platform: String,
)
