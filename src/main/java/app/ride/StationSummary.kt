package app.ride

import com.dormeria.lib.api.models.ApiOfferedSolution
import com.dormeria.lib.api.models.ApiStationResponse
import ride.models.Station
import java.time.Instant
import java.time.LocalTime
import java.time.ZoneId

/** A station the ride stops at, shown by the ride screen: what kind of place it is, when the ride is there, and whether it is the ride's own. */
data class StationSummary(val station: Station, val kind: Int, val metadata: Instant?, val isPrimary: Boolean)

internal object Clock {
    /** Whether a station open during [openingHours] is open when the ride is there ([time]), or at [now] without one. */
    fun isOpenAt(openingHours: ClosedRange<LocalTime>?, now: Instant, time: Instant?): Boolean =
        openingHours == null || (time ?: now).atZone(ZoneId.systemDefault()).toLocalTime() in openingHours
}

/** The stop's station id, its station, and when the ride is there. */
internal fun ApiOfferedSolution.Hop.Stop?.l(): String? = this?.station?.id

internal fun ApiOfferedSolution.Hop.Stop?.k(): ApiStationResponse? = this?.station

internal fun ApiOfferedSolution.Hop.Stop?.o(): Instant? = this?.times?.firstOrNull()
