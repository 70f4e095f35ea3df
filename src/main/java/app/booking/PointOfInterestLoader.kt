package app.booking

import app.api.ApiResult
import app.api.CombinedApi
import app.poi.PointOfInterest
import app.poi.Venue
import geo.Area
import kotlinx.coroutines.flow.first
import outcome.Result2
import product.GetSelectedProductAction

/** Loads the points of interest of the selected product's area; none without a selected product or when the backend fails. */
class PointOfInterestLoader(
    private val getSelectedProductAction: GetSelectedProductAction,
    private val api: CombinedApi,
) {
    suspend operator fun invoke(): List<PointOfInterest> {
        val product = (getSelectedProductAction.execute().first() as? Result2.Success)?.value ?: return emptyList()
        val venues = (api.getVenues() as? ApiResult.Success)?.data ?: return emptyList()
        return venues.filter { it.productId == product.id }
            .map { Venue(it.id, it.name, Area(it.lat, it.lng), it.description) }
    }
}
