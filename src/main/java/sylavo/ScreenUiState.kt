/*
 * The contract between the passenger list screen and its view model: flows the screen collects,
 * and callbacks it calls for taps, picker results and back. Only referralPrompt has a default,
 * which never emits.
 */
package sylavo

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import passengerpicker.PassengerPickerArgs
import text.UiText
import zalnotro.ZalnoTro
import java.util.Optional

abstract class ScreenUiState : ViewModel() {
    abstract val passengerItems: Flow<List<PassengerListItem>>
    abstract val isFabVisible: Flow<Boolean>
    abstract val zalnoTro: Flow<PassengerPickerArgs>
    abstract val snackbarMessage: Flow<UiText>
    abstract val dialogMessage: Flow<UiText>
    abstract val confirmedPassengers: Flow<List<ZalnoTro>>
    abstract val closeEvents: Flow<Unit>
    /**
     * An empty Optional means no confirm label, which PassengerListViewModel gives while the list
     * is empty.
     */
    abstract val confirmButtonLabel: Flow<Optional<UiText>>
    abstract val loading: Flow<Boolean>
    abstract val ticketNavigation: Flow<Unit>

    /** The referral prompt is due: the referral programme opens. */
    open val referralPrompt: Flow<Unit> get() = emptyFlow()

    abstract fun addPassenger(passenger: ZalnoTro)
    /**
     * original must be the instance held in the list, since PassengerListViewModel compares by
     * reference.
     */
    abstract fun replacePassenger(original: ZalnoTro, passenger: ZalnoTro)
    abstract fun onPassengerItemClicked(item: PassengerListItem)
    abstract fun onFabClicked()
    abstract fun onConfirmClicked(fragment: Fragment)
    abstract fun onBack()
}
