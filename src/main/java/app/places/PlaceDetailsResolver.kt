/*
 * Resolves a place id to a Location.Area by fetching its details and converting them with
 * toLocation. The Rx result is awaited from a coroutine, and any failure is logged and returned as
 * PlaceResult.Failure.
 */
package app.places

import kotlinx.coroutines.rx3.await
import logging.LogLevel
import logging.Logger
import places.AutocompleteRepository
import app.places.PlaceResolver.PlaceResult

internal class PlaceDetailsResolver(
    private val places: AutocompleteRepository,
) : PlaceResolver {
    override suspend fun resolvePlace(placeId: String): PlaceResult {
        // The explicit PlaceResult type on map lets onErrorReturnItem supply Failure, so await
        // does not throw for a failed fetch.
        return places.fetchPlaceDetails(placeId)
            .map<PlaceResult> { details ->
                val location = details.toLocation()
                PlaceResult.Success(location)
            }
            .doOnError { throwable ->
                if (Logger.isEnabled(LogLevel.ERROR)) {
                    Logger.error(this@PlaceDetailsResolver, "Failed to resolve place: $placeId", throwable)
                }
            }
            .onErrorReturnItem(PlaceResult.Failure)
            // suspends until the single emits its value
            .await()
    }
}
