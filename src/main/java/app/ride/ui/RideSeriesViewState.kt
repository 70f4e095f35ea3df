package app.ride.ui

import text.UiText

sealed interface RideSeriesViewState {
    data object Loading : RideSeriesViewState

    data class Loaded(
        val headline: UiText,
        val status: UiText,
        val rides: List<Ride>,
        val showInfo: Boolean,
        val cancelEnabled: Boolean,
    ) : RideSeriesViewState {
        data class Ride(val headline: UiText, val status: UiText, val icon: Int, val enabled: Boolean, val rideId: String?)
    }

    /** The series is gone (cancelled) or could not be loaded: the screen closes. */
    data object Closed : RideSeriesViewState
}

typealias RideSeriesAction = RideSeriesEvent
