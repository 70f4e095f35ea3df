/*
 * Watches ride state for a pending offer that has a selection without a valid leg. It also
 * provides relay helpers that dispatch the selection actions.
 */
package app.ride

import app.legs.LegChecks
import com.jakewharton.rxrelay3.Relay
import app.ride.state.OfferState
import ridestate.RideState
import ridestate.RideStatus
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import app.util3.flatMapMaybeNullable

/**
 * Completes on the first loaded, unexpired ride that is Unassigned or Assigned.Cancelled and whose
 * pending offer has a selection with no valid leg. toSingle fails with an error if the stream ends
 * first.
 */
internal fun Observable<RideState>.toCompletable(): Completable =
    flatMapMaybeNullable { it as? RideState.RideLoaded }
        .filter { !it.isExpired }
        .filter { it.status in listOf(RideStatus.Unassigned, RideStatus.Assigned.Cancelled) }
        .map { it.offer }
        .filter { it.isPending && !everySelectionHasValidLeg(it) }
        .firstElement()
        .toSingle()
        .ignoreElement()

// True when each selection has at least one valid leg; also true when there are no selections.
private fun everySelectionHasValidLeg(offerState: OfferState): Boolean {
    // Example: legs [[invalid],[valid]] make this false, so the offer passes the filter.
    return offerState.selections.all { selection ->
        selection.legs.any { leg -> LegChecks.isValid(leg) }
    }
}

fun Relay<Any>.clearSelection() {
    accept(ClearSelection)
}

fun Relay<Any>.selectTicket(ticketId: String) {
    accept(SelectTicket(ticketId))
}
