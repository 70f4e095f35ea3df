package passengersui

import androidx.fragment.app.Fragment
import app.ride.passengers.Navigation
import app.ride.passengers.PassengerErrors
import app.ride.passengers.RequestedScreens
import io.reactivex.rxjava3.core.Observable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.rx3.asFlow
import passengerpicker.PassengerPickerArgs
import strings.StringRes
import sylavo.PassengerListItem
import sylavo.ScreenUiState
import text.UiText
import zalnotro.ZalnoTro
import java.util.Optional

/**
 * The passenger list of a new ride, as its screen reads and drives it: the passenger editor's streams and calls
 * ([ScreenUiState]) over the list's own. Back and confirm both hand the list back; the close requests (the referral
 * prompt) open the referral programme.
 */
abstract class SylaVoUI : ScreenUiState() {
    abstract fun bindHostFragment(hostFragment: Fragment)

    abstract fun getPassengersState(): Observable<List<PassengerRows>>

    abstract fun getCanAddPassengers(): Observable<Boolean>

    abstract fun getDialogState(): Observable<PassengerPickerArgs>

    abstract fun getNavigation(): Observable<Navigation?>

    abstract fun getSnackbarState(): Observable<RequestedScreens>

    abstract fun getReferralResults(): Observable<RequestedScreens>

    abstract fun getPassengerListState(): Observable<List<ZalnoTro>>

    abstract fun getCloseRequests(): Observable<Unit>

    abstract fun getCloseEvents(): Observable<Unit>

    abstract fun getNavigationState(): Observable<PassengerErrors>

    abstract fun showAddPassengerDialog()

    abstract fun replacePassenger(index: Int, modifiedPassenger: ZalnoTro)

    abstract fun onPassengerClicked(clickEvent: PassengerClick)

    abstract fun goBack()

    /** The rows last shown, whose places the editor's calls name by passenger. */
    private var rows = emptyList<PassengerRows>()

    /** The place of the passenger the picker last opened for editing, which its result replaces. */
    private var edited = -1

    override val passengerItems: Flow<List<PassengerListItem>>
        get() = getPassengersState().doOnNext { rows = it }.map { it.map { row -> PassengerListItem(row.passenger) } }.asFlow()
    override val isFabVisible: Flow<Boolean> get() = getCanAddPassengers().asFlow()
    override val zalnoTro: Flow<PassengerPickerArgs>
        get() = getDialogState().doOnNext { edited = (it as? PassengerPickerArgs.Edit)?.index ?: -1 }.asFlow()
    override val snackbarMessage: Flow<UiText> get() = emptyFlow()
    override val dialogMessage: Flow<UiText> get() = emptyFlow()
    override val confirmedPassengers: Flow<List<ZalnoTro>> get() = getPassengerListState().asFlow()
    override val closeEvents: Flow<Unit> get() = getCloseEvents().asFlow()
    override val confirmButtonLabel: Flow<Optional<UiText>> get() = flowOf(Optional.of(UiText.of(StringRes.CONFIRM)))
    override val loading: Flow<Boolean> get() = emptyFlow()
    override val ticketNavigation: Flow<Unit> get() = emptyFlow()
    override val referralPrompt: Flow<Unit> get() = getCloseRequests().asFlow()

    override fun replacePassenger(original: ZalnoTro, passenger: ZalnoTro) = replacePassenger(edited, passenger)

    override fun onPassengerItemClicked(item: PassengerListItem) =
        onPassengerClicked(PassengerClick.Edit(rows.indexOfFirst { it.passenger === item.passenger }))

    override fun onFabClicked() = showAddPassengerDialog()

    override fun onConfirmClicked(fragment: Fragment) {
        bindHostFragment(fragment)
        goBack()
    }

    override fun onBack() = goBack()
}
