package app.model.rides

import app.api.ApiResult
import app.api.CombinedApi
import app.booking.PointOfInterestLoader
import app.location.SearchResult.Location
import bookingactions.GetBookingsForPageAction
import com.dormeria.lib.api.models.ApiStationsRequest
import kotlinx.coroutines.flow.first
import outcome.Result2
import product.GetSelectedProductAction
import rides.RideFilterType

/**
 * The places the location search lists from the backend: where the user's last rides went, and the selected product's
 * stations and points of interest. Each is none when the backend can't answer.
 */
class SearchPlaces(
    private val rides: GetBookingsForPageAction,
    private val selectedProduct: GetSelectedProductAction,
    private val api: CombinedApi,
    private val venues: PointOfInterestLoader,
) {
    /** The drop-offs of the user's past rides, newest first, each once; named by the address, else by the point. */
    suspend fun lastRides(): List<Location> =
        (rides.getPage(1, RideFilterType.PAST) as? GetBookingsForPageAction.Result.Success)?.bookings.orEmpty()
            .distinctBy { it.destination.latitude to it.destination.longitude }
            .map { ride ->
                val stop = ride.destination
                val address = stop.address
                Location(
                    ride.id, address?.name?.ifBlank { null } ?: "%.5f, %.5f".format(stop.latitude, stop.longitude),
                    address?.let { "${it.street} ${it.houseNumber}, ${it.city}".trim(' ', ',') }.orEmpty(), stop.latitude, stop.longitude,
                )
            }

    /** The active stations of the selected product. */
    suspend fun stations(): List<Location> {
        val product = (selectedProduct.execute().first() as? Result2.Success)?.value ?: return emptyList()
        val stations = (api.getStations(ApiStationsRequest(product.id, "", null, null, null, null)) as? ApiResult.Success)?.data.orEmpty()
        return stations.filter { it.isActive }.map { station ->
            Location(station.id, station.name.orEmpty(), listOfNotNull(station.address, station.city).joinToString(", "), station.lat, station.lng)
        }
    }

    suspend fun pointsOfInterest(): List<Location> =
        venues().map { Location(it.id, it.name, it.description.orEmpty(), it.location.latitude, it.location.longitude) }
}
