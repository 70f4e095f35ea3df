package app.di

import app.transit.TimeInfo
import app.transit.toTimeInfo
import com.dormeria.lib.api.models.ApiOfferedSolution
import java.time.Duration
import java.time.Instant
import java.time.temporal.ChronoUnit

/**
 * Upper bound on how far transferCutoff may lie after nextCutoff for a transfer to count as valid.
 */
private val maxGap = Duration.of(2, ChronoUnit.HOURS)

fun ApiOfferedSolution.Hop.hopMinutes(): Int = travelMinutes()

private fun ApiOfferedSolution.Hop.travelMinutes(): Int {
    val departure = when (val time = departureTs.toTimeInfo()) {
        // A missing departure is the arrival minus the hop duration, or Instant.MIN if both are missing.
        TimeInfo.Missing -> when (val arrivalTime = arrivalTs.toTimeInfo()) {
            TimeInfo.Missing -> Instant.MIN
            is TimeInfo.Window -> arrivalTime.displayTime.minusSeconds(duration)
            is TimeInfo.Exact -> arrivalTime.time.minusSeconds(duration)
        }
        is TimeInfo.Window -> time.displayTime
        is TimeInfo.Exact -> time.time
    }.truncatedTo(ChronoUnit.MINUTES)
    // Without an arrival time, the arrival is the departure plus the hop duration in seconds
    val arrival = when (val time = arrivalTs.toTimeInfo()) {
        TimeInfo.Missing -> departure.plusSeconds(duration)
        is TimeInfo.Window -> time.displayTime
        is TimeInfo.Exact -> time.time
    }.truncatedTo(ChronoUnit.MINUTES)
    // Both ends are truncated to whole minutes first, so 10:00:50 to 10:05:10 gives 5.
    return Duration.between(departure, arrival).toMinutes().toInt()
}

/**
 * Needs a ride. A gap of up to two hours passes, and so does a transferCutoff earlier than
 * nextCutoff.
 */
fun isTransferValid(rideId: String?, transferCutoff: Instant, nextCutoff: Instant?): Boolean =
    rideId != null && (nextCutoff == null || Duration.between(nextCutoff, transferCutoff) <= maxGap)
