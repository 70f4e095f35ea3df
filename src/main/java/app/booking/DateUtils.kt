package app.booking

import java.time.Instant
import java.time.ZoneId

/** Returns true if [a] and [b] occur on the same local day in [zone]. */
private fun isSameLocalDate(a: Instant?, b: Instant, zone: ZoneId): Boolean =
    a?.atZone(zone)?.toLocalDate() == b.atZone(zone).toLocalDate()

/** Returns true if [other] occurs on the same local day as this [Instant] in [zone]. */
fun Instant?.isSameDay(other: Instant, zone: ZoneId): Boolean {
    return isSameLocalDate(this, other, zone)
}
