package app.ride.state

import com.dormeria.lib.api.models.ApiOfferedSolution
import ridedata.TicketSelection

/**
 * What the ride offers the passenger: its ticket, the offered solution, whether the offer still
 * waits for a vehicle, the chosen hops with their legs, and whether its vehicle is one whose
 * onboarding the passenger is to see (a self-driving one).
 */
data class OfferState(
    val ticket: TicketSelection? = null,
    val solution: ApiOfferedSolution? = null,
    val isPending: Boolean = false,
    val selections: List<Selection> = emptyList(),
    val seen: Seen? = null,
) {
    data class Selection(val legs: List<ApiOfferedSolution.Hop>)

    data class Seen(val isSeen: Boolean)
}
