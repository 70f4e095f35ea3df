package passengersui

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import app.ride.passengers.Navigation
import app.ride.passengers.PassengerErrors
import app.ride.passengers.RequestedScreens
import io.reactivex.rxjava3.core.Observable
import passengerpicker.PassengerPickerArgs
import zalnotro.ZalnoTro

/** The passenger list of a new ride, as its screen reads and drives it. */
abstract class SylaVoUI : ViewModel() {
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

    abstract fun addPassenger(passenger: ZalnoTro)

    abstract fun goBack()
}
