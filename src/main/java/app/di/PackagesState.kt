/*
 * Sealed state with a case that signals navigation to a station, optionally at a given time.
 */
package app.di

import text.UiText
import ride.models.Station
import java.time.Instant

sealed interface PackagesState {
        data class NavigateToStationDetailsSignal(
            val station: Station,
            val title: UiText,
            val time: Instant?,
            val checkSchedulers: Boolean,
            val rideId: String,
        ) : PackagesState
    }
