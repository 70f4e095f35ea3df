/*
 * Holds the details state for one ride and loads it once, as soon as the view model is created.
 * The result of GetRideDetailsInfoAction either moves the state from Loading to Loaded, or clears
 * the loading flag and sends the failure's UiText on the effects flow.
 */
package app.ridedetails

import androidx.lifecycle.viewModelScope
import app.effects.EffectsHolder
import app.loading.result.loggedStateFlow
import outcome.Result2
import logging.Logger
import app.ridedetails.domain.GetRideDetailsInfoAction
import text.UiText
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

private const val LOG_TAG = "RideDetails"

class RideDetailsViewModel(
    private val rideId: String,
    private val getRideDetailsInfoAction: GetRideDetailsInfoAction,
) : BaseViewModel<RideDetailsState>() {

    /**
     * Starts in Loading(true), the only state that loadRideDetails expects to find; the tag labels
     * this flow's log output.
     */
    private val _state = loggedStateFlow<RideDetailsState>(RideDetailsState.Loading(true), viewModelScope, LOG_TAG)
    override val state: StateFlow<RideDetailsState> = _state

    private val effectsHolder: EffectsHolder<UiText> = EffectsHolder.create()
    override val effects: Flow<UiText> = effectsHolder.effects

    init {
        loadRideDetails()
    }

    private fun loadRideDetails() {
        viewModelScope.launch {
            // The action is called with the rideId given to the constructor and returns either a
            // success holding the items or a failure holding a UiText error.
            when (val result = getRideDetailsInfoAction(rideId)) {
                is Result2.ActionOutcomeFailure -> {
                    Logger.warn(LOG_TAG, "Cannot load RideDetailsInfo!", null)
                    effectsHolder.emit(
                        result.value.error
                    )

                    // The state stays Loading but is marked as not loading; finding Loaded here
                    // throws, since the single load started from init is the only code that
                    // changes the state.
                    when (val currStateV = state.value) {
                        is RideDetailsState.Loading -> _state.value =
                            currStateV.copy(isLoading = false)

                        is RideDetailsState.Loaded -> error("Unexpected state: $currStateV!")
                    }
                }

                is Result2.ActionOutcomeSuccess -> {
                    val registeredPersons = result.value

                    // For example, a success with two items and hasMore true yields Loaded with
                    // those two items, and the screen then shows the load-more button.
                    when (val currStateV = state.value) {
                        is RideDetailsState.Loading -> _state.value = RideDetailsState.Loaded(
                            rideItems = registeredPersons.items,
                            hasMoreItems = registeredPersons.hasMore,
                        )

                        is RideDetailsState.Loaded -> error("Unexpected state: $currStateV!")
                    }
                }
            }
        }
    }
}
