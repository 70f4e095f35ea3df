package app.places

import location.Location

interface PlaceResolver {
  suspend fun resolvePlace(placeId: String): PlaceResult

  /**
   * The result of trying to resolve a particular placeId into a [Location.Area].
   */
  sealed interface PlaceResult {
    data class Success(val location: Location.Area) : PlaceResult
    /**
     * Holds no cause, so callers cannot tell why a placeId failed to resolve.
     */
    data object Failure : PlaceResult
  }
}
