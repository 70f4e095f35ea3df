/*
 * Drives ticketing for a loaded ride on the knot. A RideChange becomes an IssueVoucher action, and
 * performing that action observes the voucher. Each status update of the voucher becomes
 * TicketIssued or TicketRevoked, and the reducers answer with a notice. A RideToggle turns
 * ticketing on. Every reducer passes a state that is not RideLoaded through unchanged.
 */
package app.ride

import com.dormeria.lib.api.models.ApiTicketingVoucherResponse
import com.dormeria.lib.api.models.ApiTicketingVoucherResponse.Status
import dispatch.AppDispatchers
import flow.Feature
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.transform
import knot.ActionsBuilder
import knot.ChangeRegistry
import knot.ChangeBuilder
import knot.ChangeResult
import knot.Knot
import kotlinx.coroutines.rx3.asFlow
import kotlinx.coroutines.rx3.asObservable
import ridestate.RideNotice
import ridestate.RideState
import text.UiText
import ticketing.TicketingObserver
import tickets.TicketStrings
import knot.only
import knot.plus

/**
 * The observer supplies the voucher status stream that is read when an IssueVoucher action is
 * performed.
 */
class TicketingFeature(
    private val ticketingObserver: TicketingObserver
) : Feature<RideState> {

    override fun attach(knot: Knot<RideState>) {
        knot.registerPrime {
            registerPrimeHandler(this)
        }
    }

    private fun registerPrimeHandler(registry: ChangeRegistry<RideState, Any, Any>) {
        registry.changes {
            changesHandler(this)
        }

        registry.actions {
            actionsHandler(this)
        }
    }

    /**
     * There are four reducers here: two start ticketing work, and two report its outcome as
     * notices.
     */
    private fun changesHandler(changes: ChangeBuilder<RideState, Any, Any>) {
        changes.reduce<RideToggle> { reduceRideToggle(changes, this, it) }
        changes.reduce<RideChange> { reduceRideChange(changes, this, it) }
        changes.reduce<TicketIssued> { reduceTicketIssued(changes, this, it) }
        changes.reduce<TicketRevoked> { reduceTicketRevoked(changes, this, it) }
    }

    private fun reduceRideToggle(
        changes: ChangeBuilder<RideState, Any, Any>,
        reduce: RideState,
        @Suppress("UNUSED_PARAMETER") it: RideToggle
    ): ChangeResult<RideState, Any> {
        // A loaded ride ends with ticketing enabled whatever its current value, so a second toggle
        // keeps it true.
        return if (reduce is RideState.RideLoaded) {
            changes.only(
                reduce.copy(
                    ticketingEnabled = true
                )
            )
        } else {
            changes.only(reduce)
        }
    }

    private fun reduceRideChange(
        changes: ChangeBuilder<RideState, Any, Any>,
        reduce: RideState,
        change: RideChange
    ): ChangeResult<RideState, Any> {
        // The state stays the same, and only the voucher id is passed on as an action to observe.
        return if (reduce is RideState.RideLoaded) {
            changes.plus(
                reduce,
                IssueVoucher(change.voucherId)
            )
        } else {
            changes.only(reduce)
        }
    }

    private fun reduceTicketIssued(
        changes: ChangeBuilder<RideState, Any, Any>,
        reduce: RideState,
        @Suppress("UNUSED_PARAMETER") it: TicketIssued
    ): ChangeResult<RideState, Any> {
        // This fires on ISSUED and REDEEMED alike, so each such update of one voucher adds another
        // issued notice.
        return if (reduce is RideState.RideLoaded) {
            changes.plus(
                reduce,
                RideNotice(UiText.fromResource(TicketStrings.ticketIssued))
            )
        } else {
            changes.only(reduce)
        }
    }

    private fun reduceTicketRevoked(
        changes: ChangeBuilder<RideState, Any, Any>,
        reduce: RideState,
        @Suppress("UNUSED_PARAMETER") it: TicketRevoked
    ): ChangeResult<RideState, Any> {
        // CANCELLED updates land here, and before the ride loads the notice is dropped.
        return if (reduce is RideState.RideLoaded) {
            changes.plus(
                reduce,
                RideNotice(UiText.fromResource(TicketStrings.ticketCancelled))
            )
        } else {
            changes.only(reduce)
        }
    }

    private fun actionsHandler(actions: ActionsBuilder<Any, Any>) {
        // The action stream is bridged to a Flow and back again, and the resulting changes are
        // emitted on the perform dispatcher.
        actions.perform<IssueVoucher> {
            // Vouchers are handled one at a time: transform with emitAll finishes one voucher's
            // stream before it reads the next IssueVoucher.
            flowPerform(asFlow())
                .asObservable(AppDispatchers.performDispatcher())
        }
    }

    // Observes the voucher and turns its status updates into ticket changes
    private fun flowPerform(
        flow: @JvmSuppressWildcards Flow<IssueVoucher>
    ): Flow<Any> = flow
        .transform { action ->
            emitAll(ticketingObserver.observeVoucher(action.voucherId))
        }
        .mapNotNull { response: ApiTicketingVoucherResponse ->
            when (response.status) {
                // The when is an expression, so every status must be listed, and a new status
                // fails to compile until it is mapped here.
                Status.CANCELLED -> TicketRevoked
                // These statuses yield null, which mapNotNull drops, so they send no change.
                Status.UNSUPPORTED, Status.INITIATED -> null
                Status.ISSUED, Status.REDEEMED -> TicketIssued
            }
        }
}
