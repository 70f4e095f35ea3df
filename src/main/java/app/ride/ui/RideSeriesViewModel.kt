/*
 * Loads a ride series once at creation and exposes it as a StateFlow of Loading, Loaded or Closed;
 * any failed load closes the screen. A ride counts as open when its backend state string is in
 * OPEN_STATES. That decides each row's label, whether the row is enabled, its id, and whether
 * cancelling the series is offered. The factory builds the view model with the API from
 * StorageModule.
 */
package app.ride.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.R
import app.api.ApiResult
import app.api.CombinedApi
import com.dormeria.lib.api.models.ApiRideResponse
import com.dormeria.lib.api.models.ApiRideSeriesResponse
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import storage.StorageModule
import text.UiText
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle

/**
 * Backend state strings of rides still to come, shared with RideSeriesCancellationFragment to pick
 * the rides to cancel. Matching is exact, so a differently cased state does not count as open.
 */
internal val OPEN_STATES = setOf("searching", "accepted", "approaching", "arrived", "picked_up", "scheduled")

/** The rides of a series; a ride that is still to come can be opened, the series cancelled while one is. */
class RideSeriesViewModel(private val rideSeriesId: String, private val api: CombinedApi) : ViewModel() {

    // Private mutable holder; uiState exposes it read-only.
    private val state = MutableStateFlow<RideSeriesViewState>(RideSeriesViewState.Loading)
    val uiState: StateFlow<RideSeriesViewState> = state

    // One load per view model with no reload. Every non-success result maps to Closed.
    init {
        viewModelScope.launch {
            state.value = when (val result = api.getRideSeries(rideSeriesId)) {
                is ApiResult.Success -> result.data.toViewState()
                else -> RideSeriesViewState.Closed
            }
        }
    }

    /** The series was cancelled: the screen closes. */
    fun cancel() {
        // Only changes the view state; the backend is not called here.
        state.value = RideSeriesViewState.Closed
    }

    private fun ApiRideSeriesResponse.toViewState(): RideSeriesViewState.Loaded {
        // Here state is the series' own state string, not the StateFlow, because inside this
        // extension the receiver's member shadows the view model's property.
        val cancelled = state == "cancelled"
        // A cancelled series shows its info and never enables cancel. Otherwise cancel needs at
        // least one open ride, so rides in "completed" and "accepted" give cancelEnabled true.
        return RideSeriesViewState.Loaded(
            headline = UiText.fromResource(R.string.ride_series_headline),
            status = UiText.fromResource(R.string.ride_series_rides, rides.size),
            rides = rides.map { it.toRow() },
            showInfo = cancelled,
            cancelEnabled = !cancelled && rides.any { it.state in OPEN_STATES },
        )
    }

    private fun ApiRideResponse.toRow(): RideSeriesViewState.Loaded.Ride {
        // As in toViewState, state here is the ride's own string.
        val open = state in OPEN_STATES
        // Only open rides are enabled and get an id, so only they can be opened. A ride without a
        // pickup time gets an empty headline.
        return RideSeriesViewState.Loaded.Ride(
            headline = pickup?.time?.let { UiText.from(TIME_FORMAT.format(it)) } ?: UiText.EMPTY,
            status = UiText.fromResource(if (open) R.string.ride_series_ride_booked else R.string.ride_series_ride_done),
            icon = R.drawable.ic_ride_series_ride,
            enabled = open,
            rideId = id.takeIf { open },
        )
    }

    private companion object {
        /**
         * Short localized date and time, in the device's default zone as read when the companion
         * is initialised.
         */
        val TIME_FORMAT: DateTimeFormatter =
            DateTimeFormatter.ofLocalizedDateTime(FormatStyle.SHORT).withZone(ZoneId.systemDefault())
    }
}

class RideSeriesViewModelFactory(private val rideSeriesId: String) : ViewModelProvider.Factory {
    /**
     * A RideSeriesViewModel is returned whatever modelClass is asked for, and the unchecked-cast
     * warning is suppressed.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        RideSeriesViewModel(rideSeriesId, StorageModule.get().combinedApi) as T
}
