package app.booking

import com.dormeria.lib.api.models.ApiOfferedSolution
import kotlin.contracts.ExperimentalContracts
import kotlin.contracts.contract

object SolutionLookup {
    /** The offered solution of [ride] with [solutionId], or null. */
    fun find(ride: RideStateRef.RideInfo, solutionId: String?): ApiOfferedSolution? =
        ride.solutions.firstOrNull { it.id == solutionId }
}

/** A plan is a series when it holds more than one date: the ride's own and the others. */
@OptIn(ExperimentalContracts::class)
fun RideStateRef.SeriesPlan?.isSeries(): Boolean {
    contract { returns(true) implies (this@isSeries != null) }
    return this != null && dates.size > 1
}
