package app.ride.passengers

import Eg.b_2
import Ng.a0_2
import Vg.f_2
import androidx.fragment.app.Fragment
import cg.i_2
import cg.n_2
import cg.v_2
import cg.w_2
import dg.o_2
import flow.logKnotEvents
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import passengerdialog.PassengerDialog
import zalnotro.ZalnoTro
import passengersui.CloseRequested
import passengersui.DialogRequested
import passengersui.PassengerClick
import passengersui.SylaVoState
import passengersui.SylaVoUI
import passengersui.PassengerRows
import passengersui.PassengersSubmitted
import referral.SetReferralPromptShown
import app.remote.ItemFetcher
import ride.Constraints

class SylaVoViewModel(
    private val constraints: Constraints,
    private val initialPassengers: List<ZalnoTro>,
    private val shouldShowReferralPromptAction: ItemFetcher,
    private val setReferralPromptShownAction: SetReferralPromptShown
) : SylaVoUI() {

    private val KNOT_LABEL = "NewRideSylaVo"

    private sealed class Action {
        data object ShowAddPassengerDialog : Action()
        data class ReplacePassenger(val index: Int, val passenger: ZalnoTro) : Action()
        data class ShowEditPassengerDialog(val index: Int) : Action()
        data class AddPassenger(val passenger: ZalnoTro) : Action()
        data class DeletePassenger(val index: Int) : Action()
        data object ShowReferralPrompt : Action()
        data object GoBack : Action()
    }

    /**
     * Typed Any because dialog, submit and close events all share this one relay.
     */
    private val actionRelay = b_2.E0<Any>()

    // This store manages all state changes for this screen.
    private val store = n_2.a<SylaVoState, Action, Any> {

        logKnotEvents(KNOT_LABEL)

        // Define the initial state of this screen.
        e {
            c(
                SylaVoState(initialPassengers)
            )
        }

        // This is what accepts changes to the state of the store.
        c {
            val changes = this

            fun reduce(state: SylaVoState, change: Action): i_2<SylaVoState, Any> {
                // This when is used as a value over a sealed class, so each new Action needs its
                // own branch here.
                return when (change) {
                    is Action.ShowAddPassengerDialog -> {
                        // The dialog is sent through actionRelay rather than stored, so the state
                        // is returned unchanged.
                        actionRelay.f(DialogRequested(PassengerDialog.Add(constraints)))
                        changes.a(state)
                    }
                    is Action.ShowEditPassengerDialog -> {
                        // An index outside the current list throws here, so Edit clicks must carry
                        // an index taken from the latest rows.
                        val selectedPassenger = state.passengers[change.index]
                        actionRelay.f(DialogRequested(PassengerDialog.Edit(constraints, selectedPassenger, change.index)))
                        changes.a(state)
                    }
                    is Action.ReplacePassenger -> {
                        // Only the entry at change.index is swapped. An out-of-range index leaves
                        // the list as it was, e.g. index 5 on three passengers changes nothing.
                        changes.a(state.copy(passengers = state.passengers.mapIndexed { index, passenger ->
                            if (index == change.index) change.passenger else passenger
                        }))
                    }
                    is Action.AddPassenger -> {
                        // The size after adding drives the referral check, e.g. two passengers
                        // plus one sends a count of 3.
                        val newPassengerList = state.passengers + change.passenger
                        changes.a(state.copy(passengers = newPassengerList))
                            .a(CheckReferralPrompt(newPassengerList.size))
                    }
                    is Action.DeletePassenger ->
                        changes.a(state.copy(passengers = state.passengers.filterIndexed { index, _ -> index != change.index }))
                    // The state stays the same. ReferralDismissed and ReferralPromptShown are then
                    // handled below, which requests a close and records the prompt as shown.
                    Action.ShowReferralPrompt ->
                        changes
                            .d(state, ReferralDismissed)
                            .a(ReferralPromptShown)
                    Action.GoBack -> {
                        // The submitted list goes out as a one-off event on actionRelay, and the
                        // state is kept as it is.
                        actionRelay.f(PassengersSubmitted(state.passengers))
                        changes.a(state)
                    }
                }
            }

            changes.e(::reduce)
        }

        a {
            // Each CheckReferralPrompt runs one lookup keyed by its passenger count.
            a(v_2(CheckReferralPrompt::class.java) {
                f_2.d(
                    f_2.b(this)
                        .createShowPromptFlow(),
                    a0_2.d()
                )
            })
            b(w_2(ReferralDismissed::class.java) { action ->
                action
                    .emitReferralDismissed()
            })
            b(w_2(ReferralPromptShown::class.java) { action: ReferralPromptShown ->
                setReferralPromptShownAction.setShown()
            })
        }
    }

    private val passengersState =
        store.state.U { state -> PassengerRows.from(state.passengers) }
            .u()

    /**
     * True only while the count is below the limit, e.g. with maxPassengers 4, three passengers
     * gives true and four gives false.
     */
    private val canAddPassengers =
        store.state.U { state -> state.passengers.count() < constraints.maxPassengers }
            .u()

    private val dialogState: o_2<PassengerDialog> =
        actionRelay.a0(DialogRequested::class.java)
            .U { actionRequest -> actionRequest.dialog }

    private val navigationState: o_2<Navigation?> = o_2.X()
    private val snackbarState: o_2<RequestedScreens> = o_2.X()
    private val passengerListState: o_2<List<ZalnoTro>> = actionRelay.a0(PassengersSubmitted::class.java)
        .U { passengersSubmitted ->
            passengersSubmitted.passengers
        }
    private val passengerErrors: o_2<PassengerErrors> = o_2.X()
    private val referralResults: o_2<RequestedScreens> = o_2.X()
    private val closeRequests: o_2<Unit> = o_2.X()

    override fun bindHostFragment(hostFragment: Fragment) {
    }

    override fun getPassengersState(): o_2<List<PassengerRows>> = passengersState

    override fun getCanAddPassengers(): o_2<Boolean> = canAddPassengers

    override fun getDialogState(): o_2<PassengerDialog> = dialogState

    override fun getNavigation(): o_2<Navigation?> = navigationState

    override fun getSnackbarState(): o_2<RequestedScreens> = snackbarState

    override fun getReferralResults(): o_2<RequestedScreens> = referralResults

    override fun getPassengerListState(): o_2<List<ZalnoTro>> = passengerListState

    override fun getCloseRequests(): o_2<Unit> =
        actionRelay.a0(CloseRequested::class.java)
            .U { Unit }

    override fun getCloseEvents(): o_2<Unit> = closeRequests

    override fun getNavigationState(): o_2<PassengerErrors> = passengerErrors

    override fun showAddPassengerDialog() {
        store.h().accept(Action.ShowAddPassengerDialog)
    }

    override fun replacePassenger(index: Int, modifiedPassenger: ZalnoTro) {
        store.h().accept(Action.ReplacePassenger(index, modifiedPassenger))
    }

    override fun onPassengerClicked(clickEvent: PassengerClick) {
        when (clickEvent) {
            is PassengerClick.Edit -> store.h().accept(Action.ShowEditPassengerDialog(clickEvent.index))
            is PassengerClick.Delete -> store.h().accept(Action.DeletePassenger(clickEvent.index))
        }
    }

    override fun addPassenger(passenger: ZalnoTro) {
        store.h().accept(Action.AddPassenger(passenger))
    }

    override fun goBack() {
        store.h().accept(Action.GoBack)
    }

    private fun ReferralDismissed.emitReferralDismissed() {
        // Dismissing the referral reaches getCloseRequests through the same relay.
        actionRelay.f(CloseRequested)
    }

    // Asks whether the referral prompt should be shown for the new passenger count and emits the prompt only if so.
    private fun Flow<CheckReferralPrompt>.createShowPromptFlow(): Flow<Action> =
        map { action ->
            shouldShowReferralPromptAction.fetchById(action.count)
        }
            .filter { shouldShowPrompt -> shouldShowPrompt }
            .map {
                Action.ShowReferralPrompt
            }
}
