package app.booking

import java.time.LocalDate

/** Books more rides like a booked one, one at each given time; the rides form a series. */
interface RideSeriesRepository {
    suspend fun fetchRideSeries(apiRegion: String, selectedBookingTimes: List<String>): Result

    /** The rest of a series: the booked ride [baseRideId] again on each of [additionalDates]. */
    suspend operator fun invoke(baseRideId: String, additionalDates: List<LocalDate>): Result =
        fetchRideSeries(baseRideId, additionalDates.map { it.toString() })

    sealed interface Result {
        data class Success(val rideSeriesDates: String) : Result {
            val rideSeriesId: String get() = rideSeriesDates
        }

        data object Failure : Result
    }
}
