package app.announcement

import text.UiText

/**
 * State of the ride search screen, driving the shown UI elements
 */
sealed interface RideSearchState {

  /** View shows loading animation */
  data class Loading(
    /** Text to show while loading */
    val text: UiText,
    /** Whether the cancel action is visible. */
    val isCancelVisible: Boolean,
  ) : RideSearchState

  /** View shows search results */
  data class Ready<Offer>(
    val connectionsNumberText: UiText,
    val connectionSubtitleText: UiText,
    val publicTransportOnlyInfo: UiText?,
    val isInfoIconVisible: Boolean,
    val rideOffers: List<Offer>,
  ) : RideSearchState

  /** The search is being cancelled. */
  data object Cancelling : RideSearchState
}
