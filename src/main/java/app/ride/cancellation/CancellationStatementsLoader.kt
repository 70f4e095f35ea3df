package app.ride.cancellation

import api.ApiOutcomes
import cancellationdata.Action
import cancellationdata.StatementItem
import outcome.Result2

/** Loads the cancellation statements of a ride, with a cancellation voucher where the ride needs one. */
interface CancellationStatementsLoader {
    suspend fun loadCancellations(rideId: String): Result2<Outcome, ApiOutcomes>

    data class Outcome(val action: Action, val statements: List<StatementItem>)
}
