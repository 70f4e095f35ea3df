/*
 * Ride details screen states, either loading or a loaded row list with a more-items flag, and its
 * one action: load more.
 */
package app.ridedetails

import app.ridedetails.model.RideSeriesItem

sealed interface RideDetailsState {
    data class Loading(val isLoading: Boolean) : RideDetailsState
    data class Loaded(val rideItems: List<RideSeriesItem>, val hasMoreItems: Boolean) : RideDetailsState
}

sealed interface RideDetailsActions {
    data object OnLoadMoreClicked : RideDetailsActions
}
