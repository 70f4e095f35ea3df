/*
 * Requests a ride series for a region and the chosen booking times. The first fold branch becomes
 * a success carrying the returned dates; the other three all become the same Failure, so callers
 * cannot tell them apart.
 */
package app.booking

import app.api.CombinedApi
import app.api.fold
import com.dormeria.lib.api.models.ApiRideSeriesRequest

internal class RideSeriesRepositoryImpl(
    private val iokiService: CombinedApi,
) : RideSeriesRepository {

    override suspend fun fetchRideSeries(
        apiRegion: String,
        selectedBookingTimes: List<String>,
    ): RideSeriesRepository.Result =
        iokiService.createRideSeries(
            apiRegion,
            ApiRideSeriesRequest(rideTimes = selectedBookingTimes),
        ).fold(
            { RideSeriesRepository.Result.Success(rideSeriesDates = it.d()) },
            { RideSeriesRepository.Result.Failure },
            { RideSeriesRepository.Result.Failure },
            { RideSeriesRepository.Result.Failure },
        )
}
