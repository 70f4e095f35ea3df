/*
 * Loads the stations of the currently selected product and maps them to Station values.
 * fetchStations takes the first emission of the selected-product flow and skips products whose
 * supportsStations is not true. For the rest, it builds a stations request bounded by the
 * product's bounding box and keeps the active stations from the response. Every failure path, from
 * a failed product lookup to any error outcome of the stations call, logs and returns an empty
 * list. An empty result therefore does not tell a failure apart from a product without stations.
 */
package app.booking

import app.api.CombinedApi
import app.api.handle
import app.api.logApiError
import com.dormeria.lib.api.models.ApiBoundingBox
import com.dormeria.lib.api.models.ApiProduct
import com.dormeria.lib.api.models.ApiStationResponse
import com.dormeria.lib.api.models.ApiStationsRequest
import geo.Area
import kotlinx.coroutines.flow.first
import logging.LogLevel
import logging.Logger
import logging.logConnectivityError
import logging.logUnexpectedError
import mapping.map
import product.GetSelectedProductAction
import outcome.Result2
import station.Station

class StationRepository
constructor(
    private val getSelectedProductAction: GetSelectedProductAction,
    private val iokiService: CombinedApi,
) : StationSource {
    override suspend fun fetchStations(): List<Station> {
        // first() suspends until the flow emits and reads only that value, so later product
        // changes are not seen by this call.
        val firstResult = getSelectedProductAction.execute().first()

        return when (firstResult) {
            is Result2.Success -> handleSelectedProduct(firstResult.value)
            is Result2.Failure -> {
                if (Logger.isLoggable(LogLevel.WARN)) {
                    Logger.warn(this, "Can't get selected product id... Return no POIs...", null)
                }
                emptyList()
            }
        }
    }

    private suspend fun handleSelectedProduct(product: ApiProduct): List<Station> =
        when (product.supportsStations) {
            true -> {
                fetchApiStations(product.boundingBox, product.id)
            }
            else -> {
                // does not support stations
                emptyList()
            }
        }

    private suspend fun fetchApiStations(
        areaOfSales: ApiBoundingBox?,
        id: String,
    ): List<Station> {
        val boundingBox = areaOfSales?.map()
        // A missing bounding box only logs. The request below is still sent, with all four
        // coordinate limits null.
        if (boundingBox == null) {
            if (Logger.isLoggable(LogLevel.WARN)) {
                Logger.warn(this, "Cannot find bounding box for product with id: ${id}", null)
            }
        }
        // Coordinates are narrowed from Double to Float. northEast supplies the max limits and
        // southWest the min ones.
        val areaFilter = ApiStationsRequest(
            productId = id,
            name = "",
            maxLng = boundingBox?.northEast?.lng?.toFloat(),
            maxLat = boundingBox?.northEast?.lat?.toFloat(),
            minLng = boundingBox?.southWest?.lng?.toFloat(),
            minLat = boundingBox?.southWest?.lat?.toFloat(),
        )

        // Inactive stations are dropped before mapping, and each kept station is tagged with the
        // requested product id.
        return handle(
            result = iokiService.getStations(areaFilter),
            onSuccess = { stationsResponse ->
                stationsResponse
                    .filter { it.isActive }
                    .map { stationResponse ->
                        stationResponse.toStation(id)
                    }
            },
            onApiError = { errorResponse ->
                logApiError(errorResponse) { "Error on loading stations" }
                emptyList<Station>()
            },
            onHttpError = { errorResponse ->
                if (Logger.isLoggable(LogLevel.WARN)) {
                    Logger.warn(this, "Http error on loading stations: ${errorResponse}", null)
                }
                emptyList<Station>()
            },
            onConnectivityFailure = { failure ->
                logConnectivityError(failure.throwable)
                emptyList<Station>()
            },
            onUnexpectedFailure = { failure ->
                logUnexpectedError(failure.throwable)
                emptyList<Station>()
            },
        )
    }

    // Missing text fields become empty strings, country is always empty, and every station gets
    // the type STATION.
    private fun ApiStationResponse.toStation(productId: String): Station =
        Station(
            id = id,
            center = Area(lat, lng),
            details = Station.StationDetails(
                description = description.orEmpty(),
                address = address.orEmpty(),
                city = city.orEmpty(),
                country = "",
                image = image,
                name = name.orEmpty(),
                zipCode = zipCode.orEmpty(),
                state = state.orEmpty(),
            ),
            productId = productId,
            stationType = Station.StationType.STATION,
        )
}
