package app.booking.ui

import app.location.LocationKind

/** A tap in the pre-booking date/time row of the search sheet. */
sealed interface DateTimeRowEvent {
    data object Back : DateTimeRowEvent

    /** The time field; [kind] is the route end the time is set for. */
    data class Time(val kind: LocationKind) : DateTimeRowEvent

    data object Destination : DateTimeRowEvent

    /** A route end's field. */
    data class Location(val loungeType: LocationKind) : DateTimeRowEvent

    /** A tap in the date, time and ride-series fields. */
    data class Field(val event: DateTimeEvent) : DateTimeRowEvent
}

/** A tap in the date, time and ride-series fields. */
sealed interface DateTimeEvent {
    data object Date : DateTimeEvent

    data object Time : DateTimeEvent

    /** The series' subtext: who and when the series rides. */
    data object Passenger : DateTimeEvent

    /** The ride series switch, with the state asked for. */
    data class ToggleReturn(val enabled: Boolean) : DateTimeEvent
}
