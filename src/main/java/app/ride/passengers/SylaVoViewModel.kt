/*
 * Holds a ride screen's passenger list in a Knot store and turns UI calls into store changes.
 * Public methods push an Action into store.change. The reducer updates SylaVoState and, for
 * dialogs and submission, pushes one-off events into actionRelay. UI streams come either from
 * store.state (rows, and whether more passengers fit) or from actionRelay filtered by event type.
 * Adding a passenger starts a CheckReferralPrompt action whose result may feed ShowReferralPrompt
 * back into the store, which records the prompt as shown and emits CloseRequested.
 */
package app.ride.passengers

import signals.Signaler as b_2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.rx3.asFlow
import kotlinx.coroutines.rx3.asObservable
import androidx.fragment.app.Fragment
import de.halfbit.knot3.Effect
import de.halfbit.knot3.knot
import io.reactivex.rxjava3.core.Observable as o_2
import flow.logKnotEvents
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import passengerpicker.PassengerPickerArgs as PassengerDialog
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
import ridemodels.BookingConstraints as Constraints

class SylaVoViewModel(
    private val constraints: Constraints,
    private val initialPassengers: List<ZalnoTro>,
    private val shouldShowReferralPromptAction: ItemFetcher,
    private val setReferralPromptShownAction: SetReferralPromptShown
) : SylaVoUI() {

    /**
     * Passed to logKnotEvents so this store's events can be told apart in the log.
     */
    private val KNOT_LABEL = "NewRideSylaVo"

    /**
     * Serves as the store's change type, not its action type; the reducer handles each change as
     * it is accepted.
     */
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
     * Event stream shared by the reducer and the referral watcher; the public streams read it back
     * by type with ofType.
     */
    private val actionRelay = b_2.create<Any>()

    // This store manages all state changes for this screen.
    private val store = knot<SylaVoState, Action, Any> {

        logKnotEvents(KNOT_LABEL)

        // Define the initial state of this screen.
        state {
            initial = (
                SylaVoState(initialPassengers)
            )
        }

        // This is what accepts changes to the state of the store.
        changes {
            val changes = this

            // Dialog and submission branches push to actionRelay while the change is reduced
            // rather than through the actions block, so those events leave in the same order as
            // the changes.
            fun reduce(state: SylaVoState, change: Action): Effect<SylaVoState, Any> {
                return when (change) {
                    is Action.ShowAddPassengerDialog -> {
                        actionRelay.accept(DialogRequested(PassengerDialog.Add(constraints)))
                        state.only
                    }
                    is Action.ShowEditPassengerDialog -> {
                        // The index must lie within passengers; a list lookup with an out-of-range
                        // index throws.
                        val selectedPassenger = state.passengers[change.index]
                        actionRelay.accept(DialogRequested(PassengerDialog.Edit(constraints, selectedPassenger, change.index)))
                        state.only
                    }
                    is Action.ReplacePassenger -> {
                        // Only the entry at change.index is swapped; an index that matches no
                        // entry leaves the list contents unchanged.
                        state.copy(passengers = state.passengers.mapIndexed { index, passenger ->
                            if (index == change.index) change.passenger else passenger
                        }).only
                    }
                    is Action.AddPassenger -> {
                        // Two passengers plus one gives a list of three, so CheckReferralPrompt
                        // carries count 3 to the perform block below.
                        val newPassengerList = state.passengers + change.passenger
                        state.copy(passengers = newPassengerList).only
                            .plus(CheckReferralPrompt(newPassengerList.size))
                    }
                    is Action.DeletePassenger ->
                        state.copy(passengers = state.passengers.filterIndexed { index, _ -> index != change.index }).only
                    // State is unchanged while two actions are queued: ReferralDismissed, which
                    // leads to CloseRequested, and ReferralPromptShown, which calls setShown.
                    Action.ShowReferralPrompt ->
                        state
                            .plus(ReferralDismissed)
                            .plus(ReferralPromptShown)
                    Action.GoBack -> {
                        // The current list goes out through passengerListState, and the state
                        // itself is not changed.
                        actionRelay.accept(PassengersSubmitted(state.passengers))
                        state.only
                    }
                }
            }

            changes.reduce(::reduce)
        }

        actions {
            // Each CheckReferralPrompt is bridged to a Flow, filtered by createShowPromptFlow and
            // bridged back on Dispatchers.Unconfined; the ShowReferralPrompt values it emits
            // return to the reducer as changes.
            perform<CheckReferralPrompt> {
                asFlow()
                    .createShowPromptFlow()
                    .asObservable(Dispatchers.Unconfined)
            }
            // watch runs a side effect without producing changes.
            watch<ReferralDismissed> { action ->
                action
                    .emitReferralDismissed()
            }
            watch<ReferralPromptShown> { action: ReferralPromptShown ->
                setReferralPromptShownAction.setShown()
            }
        }
    }

    /**
     * distinctUntilChanged skips a new emission when a change, such as opening a dialog, leaves
     * the rows equal.
     */
    private val passengersState =
        store.state.map { state -> PassengerRows.from(state.passengers) }
            .distinctUntilChanged()

    /**
     * With maxPassengers 4, three passengers give true and four give false; the reducer itself
     * does not stop an add past this limit.
     */
    private val canAddPassengers =
        store.state.map { state -> state.passengers.count() < constraints.maxPassengers }
            .distinctUntilChanged()

    private val dialogState: o_2<PassengerDialog> =
        actionRelay.ofType(DialogRequested::class.java)
            .map { actionRequest -> actionRequest.dialog }

    /**
     * These streams, and those below built with never, emit nothing.
     */
    private val navigationState: o_2<Navigation?> = o_2.never()
    private val snackbarState: o_2<RequestedScreens> = o_2.never()
    private val passengerListState: o_2<List<ZalnoTro>> = actionRelay.ofType(PassengersSubmitted::class.java)
        .map { passengersSubmitted ->
            passengersSubmitted.passengers
        }
    private val passengerErrors: o_2<PassengerErrors> = o_2.never()
    private val referralResults: o_2<RequestedScreens> = o_2.never()
    private val closeRequests: o_2<Unit> = o_2.never()

    override fun bindHostFragment(hostFragment: Fragment) {
    }

    override fun getPassengersState(): o_2<List<PassengerRows>> = passengersState

    override fun getCanAddPassengers(): o_2<Boolean> = canAddPassengers

    override fun getDialogState(): o_2<PassengerDialog> = dialogState

    override fun getNavigation(): o_2<Navigation?> = navigationState

    override fun getSnackbarState(): o_2<RequestedScreens> = snackbarState

    override fun getReferralResults(): o_2<RequestedScreens> = referralResults

    override fun getPassengerListState(): o_2<List<ZalnoTro>> = passengerListState

    /**
     * Builds a new chain on each call; subscribers get Unit for each CloseRequested that
     * emitReferralDismissed pushes.
     */
    override fun getCloseRequests(): o_2<Unit> =
        actionRelay.ofType(CloseRequested::class.java)
            .map { Unit }

    /**
     * Returns closeRequests, which never emits, unlike getCloseRequests.
     */
    override fun getCloseEvents(): o_2<Unit> = closeRequests

    override fun getNavigationState(): o_2<PassengerErrors> = passengerErrors

    override fun showAddPassengerDialog() {
        store.change.accept(Action.ShowAddPassengerDialog)
    }

    override fun replacePassenger(index: Int, modifiedPassenger: ZalnoTro) {
        store.change.accept(Action.ReplacePassenger(index, modifiedPassenger))
    }

    /**
     * Delete with an index outside the list keeps every passenger, because filterIndexed drops no
     * entry.
     */
    override fun onPassengerClicked(clickEvent: PassengerClick) {
        when (clickEvent) {
            is PassengerClick.Edit -> store.change.accept(Action.ShowEditPassengerDialog(clickEvent.index))
            is PassengerClick.Delete -> store.change.accept(Action.DeletePassenger(clickEvent.index))
        }
    }

    override fun addPassenger(passenger: ZalnoTro) {
        store.change.accept(Action.AddPassenger(passenger))
    }

    override fun goBack() {
        store.change.accept(Action.GoBack)
    }

    /**
     * Called by the ReferralDismissed watcher, so a shown referral prompt always ends with a
     * CloseRequested event.
     */
    private fun ReferralDismissed.emitReferralDismissed() {
        actionRelay.accept(CloseRequested)
    }

    // Asks whether the referral prompt should be shown for the new passenger count and emits the prompt only if so.
    private fun Flow<CheckReferralPrompt>.createShowPromptFlow(): Flow<Action> =
        map { action ->
            shouldShowReferralPromptAction.fetchById(action.count)
        }
            .filter { shouldShowPrompt -> shouldShowPrompt }
            .map {
                // Only true results reach this step, and the boolean is discarded.
                Action.ShowReferralPrompt
            }
}
