package app.transit

import java.time.Instant

/** A hop's planned time: none, an exact time, or a window whose shown time is [Window.displayTime]. */
sealed interface TimeInfo {
    data object Missing : TimeInfo

    data class Window(val earliest: Instant, val latest: Instant) : TimeInfo {
        /** A window is shown by its start. */
        val displayTime: Instant get() = earliest
    }

    data class Exact(val time: Instant) : TimeInfo
}

fun Instant?.toTimeInfo(): TimeInfo = if (this == null) TimeInfo.Missing else TimeInfo.Exact(this)
