/*
 * Loads the ride once, on viewModelScope, when the view model is created. If the ride has a
 * vehicle, the result is turned into a call-driver state on state; any failure is sent as a
 * message on events. setCallDriverVisible changes the pending flag only of a loaded Active state.
 * confirm asks the backend for a driver call and reports the outcome as a message.
 */
package ride

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.api.ApiResult
import app.api.ApiResultHandler
import app.api.CombinedApi
import app.calldriver.CallDriverState
import app.galtatix.CallDataSource
import app.galtatix.CallRepository
import app.galtatix.RideFilterType
import app.galtatix.UnknownErrorResult
import app.shuttle.ShuttleState
import com.dormeria.lib.api.models.ApiRideResponse
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import strings.StringRes
import text.UiText

/** The vehicle sheet of a ride and the request for the driver to call the passenger. */
class RideViewModel(
    private val rideId: String,
    private val api: CombinedApi,
    private val calls: CallDataSource = CallRepository(api),
) : ViewModel() {

    private val _state = MutableStateFlow<CallDriverState>(CallDriverState.Inactive)
    val state: StateFlow<CallDriverState> = _state

    /**
     * Buffered, so send suspends only once the buffer is full. receiveAsFlow gives each message to
     * a single collector and does not replay it to a collector that starts later.
     */
    private val messages = Channel<UiText>(Channel.BUFFERED)
    val events: Flow<UiText> = messages.receiveAsFlow()

    init {
        viewModelScope.launch {
            // A backend error response shows the handler's own message when it has one, else the
            // generic error; every other non-success result shows the generic error.
            when (val result = api.getRide(rideId)) {
                is ApiResult.Success -> _state.value = result.data.toCallDriverState()
                is ApiResult.ApiOutcome.ApiErrorResponse ->
                    messages.send(ApiResultHandler.errorMessage(result) ?: UiText.fromResource(StringRes.genericError))
                else -> messages.send(UiText.fromResource(StringRes.genericError))
            }
        }
    }

    fun setCallDriverVisible(visible: Boolean) {
        // Until the ride has loaded, or when it has no vehicle, the state is not Active and the
        // call is ignored.
        val active = _state.value as? CallDriverState.Active ?: return
        // Pending is set only when the sheet is to be visible and calling is enabled: visible true
        // with enabled false still gives withPending(false).
        _state.value = active.withPending(visible && active.isEnabled())
    }

    /**
     * Each call starts its own request, so two quick confirms send two requests.
     */
    fun confirm() {
        viewModelScope.launch {
            when (val result = calls.requestCall(rideId)) {
                is CallDataSource.CallResult.SuccessResult -> messages.send(result.message)
                is UnknownErrorResult -> messages.send(result.message ?: UiText.fromResource(StringRes.genericError))
                RideFilterType -> messages.send(UiText.fromResource(StringRes.errorNoConnection))
            }
        }
    }

    private fun ApiRideResponse.toCallDriverState(): CallDriverState {
        // A ride without a vehicle leaves the sheet Inactive. A vehicle without an image URL gets
        // an empty string in its place.
        val vehicle = vehicle ?: return CallDriverState.Inactive
        return CallDriverState.Active(
            imageUrl = vehicle.imageUrl.orEmpty(),
            imageDescription = vehicle.nickname,
            vehicleDetails = ShuttleState.Info.Vehicle(
                make = vehicle.manufacturer,
                model = vehicle.model,
                color = vehicle.color,
                licensePlate = vehicle.licensePlate,
                additionalInfo = vehicle.additionalInfo,
            ),
            visible = true,
            enabled = phoneCallPossible,
        )
    }
}
