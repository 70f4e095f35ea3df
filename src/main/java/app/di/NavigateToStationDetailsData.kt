/*
 * Bundles a station, title, schedule flag and ride id together.
 */
package app.di

import text.UiText
import ride.models.Station

data class NavigateToStationDetailsData(
    val station: Station,
    val title: UiText,
    val showPTSchedules: Boolean,
    val rideId: String
)
