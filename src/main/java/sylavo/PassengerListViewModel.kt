/*
 * Keeps the passenger list in one MutableStateFlow and derives the item, FAB and confirm-label
 * streams from it, so every edit replaces the whole list and each derived stream re-emits.
 * One-shot events (opening the picker, confirming, closing) go through buffered channels read with
 * receiveAsFlow, so each event reaches only one collector. The database is read once at start when
 * no passengers were given, and written on confirm; both run on the IO dispatcher inside
 * viewModelScope.
 */
package sylavo

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewModelScope
import com.dormeria.feature.ride.creation.actions.util.PassengerDao
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import passengerpicker.PassengerPickerArgs
import ridemodels.BookingConstraints
import strings.StringRes
import text.UiText
import zalnotro.ZalnoTro
import java.util.Optional

/**
 * The passenger list of a booking: passengers are added and edited through the passenger picker,
 * and confirming keeps the list in the passenger database and hands it back. With no initial
 * passengers the list starts from the kept one.
 */
class PassengerListViewModel(
    private val constraints: BookingConstraints,
    initialPassengers: List<ZalnoTro>,
    private val dao: PassengerDao,
) : ScreenUiState() {

    private val passengers = MutableStateFlow(initialPassengers)
    /**
     * Buffered, so sends from the UI rarely suspend; events sent while nobody collects wait in the
     * buffer instead of being lost.
     */
    private val pickerRequests = Channel<PassengerPickerArgs>(Channel.BUFFERED)
    private val confirmations = Channel<List<ZalnoTro>>(Channel.BUFFERED)
    private val closeRequests = Channel<Unit>(Channel.BUFFERED)

    override val passengerItems: Flow<List<PassengerListItem>> = passengers.map { list -> list.map(::PassengerListItem) }
    /**
     * Visible only below the cap, e.g. with maxPassengers 4 it hides at the fourth passenger.
     */
    override val isFabVisible: Flow<Boolean> = passengers.map { it.size < constraints.maxPassengers }
    override val zalnoTro: Flow<PassengerPickerArgs> = pickerRequests.receiveAsFlow()
    override val snackbarMessage: Flow<UiText> = emptyFlow()
    override val dialogMessage: Flow<UiText> = emptyFlow()
    override val confirmedPassengers: Flow<List<ZalnoTro>> = confirmations.receiveAsFlow()
    override val closeEvents: Flow<Unit> = closeRequests.receiveAsFlow()
    /**
     * Empty while the list is empty, so the screen can leave the button without a label; otherwise
     * the confirm text.
     */
    override val confirmButtonLabel: Flow<Optional<UiText>> =
        passengers.map { if (it.isEmpty()) Optional.empty() else Optional.of(UiText.of(StringRes.CONFIRM)) }
    override val loading: Flow<Boolean> = MutableStateFlow(false)
    override val ticketNavigation: Flow<Unit> = emptyFlow()

    init {
        // The stored list is loaded only when the caller gave no passengers.
        if (initialPassengers.isEmpty()) viewModelScope.launch {
            val kept = withContext(Dispatchers.IO) { dao.getAll().map { it.toSelection() } }
            // Checked again after the IO read, so passengers added meanwhile are not overwritten;
            // trimmed to the cap, e.g. 6 stored with max 4 keeps the first 4.
            if (passengers.value.isEmpty()) passengers.value = kept.take(constraints.maxPassengers)
        }
    }

    override fun addPassenger(passenger: ZalnoTro) {
        // Appends as is; the cap is kept by onFabClicked, which only opens the add picker below
        // maxPassengers.
        passengers.value = passengers.value + passenger
    }

    override fun replacePassenger(original: ZalnoTro, passenger: ZalnoTro) {
        // Matches by identity, so only that exact instance is replaced even if an equal passenger
        // is also listed; if it is gone, the list stays the same.
        passengers.value = passengers.value.map { if (it === original) passenger else it }
    }

    override fun onPassengerItemClicked(item: PassengerListItem) {
        // Sends the item's own passenger instance, the kind of reference replacePassenger matches
        // by identity.
        viewModelScope.launch { pickerRequests.send(PassengerPickerArgs.Edit(constraints, item.passenger)) }
    }

    override fun onFabClicked() {
        // Same cap as isFabVisible, so a tap that arrives after the list filled up opens nothing.
        if (passengers.value.size < constraints.maxPassengers) {
            viewModelScope.launch { pickerRequests.send(PassengerPickerArgs.Add(constraints)) }
        }
    }

    override fun onConfirmClicked(fragment: Fragment) {
        // Snapshot taken before launching, so edits made during the save do not change what is
        // stored and sent.
        val confirmed = passengers.value
        viewModelScope.launch {
            // The list is stored before confirmations is sent, so collectors get it only after
            // replaceAll returns; if the write throws, nothing is sent.
            withContext(Dispatchers.IO) { dao.replaceAll(confirmed.map { it.toRow() }) }
            confirmations.send(confirmed)
        }
    }

    override fun onBack() {
        // Goes through the channel like other events, so the screen closes only when a collector
        // receives it.
        viewModelScope.launch { closeRequests.send(Unit) }
    }
}
