/*
 * Builds the ride screen's RideData from a ride response plus its product and provider. It derives
 * the offer, the passenger counts and a one-line shuttle description.
 */
package app.ride

import app.ride.state.OfferState
import com.dormeria.lib.api.models.ApiBootstrapResponse
import com.dormeria.lib.api.models.ApiProduct
import com.dormeria.lib.api.models.ApiRideResponse
import model.RidePassengers
import ridedata.TicketSelection
import text.UiText

/** The ride screen's data of a ride response, with the ride's product and provider. */
object PaymentMethodAvailabilityContract {
    /**
     * Every passenger whose type is neither "child" nor "infant" counts as an adult. The ticket
     * selection exists only when ticketingVoucherId is set, and it uses the ride id. Only the
     * first offered solution is kept, and the offer is pending while no vehicle is assigned.
     */
    fun map(
        rideResponse: ApiRideResponse,
        product: ApiProduct?,
        organisationProvider: ApiBootstrapResponse.Provider?,
    ): ridestate.RideData = ridestate.RideData(
        ride = rideResponse,
        product = product,
        organisationProvider = organisationProvider,
        offer = OfferState(
            ticket = rideResponse.ticketingVoucherId?.let { TicketSelection.SingleTicket(rideResponse.id) },
            solution = rideResponse.offeredSolutions.firstOrNull(),
            isPending = rideResponse.vehicle == null,
            seen = OfferState.Seen(rideResponse.vehicle?.autonomous == true),
        ),
        passengers = RidePassengers(
            adults = rideResponse.passengers.count { it.type != "child" && it.type != "infant" },
            children = rideResponse.passengers.count { it.type == "child" },
            infants = rideResponse.passengers.count { it.type == "infant" },
        ),
        shuttleInfo = shuttleInfo(rideResponse),
    )

    /** The vehicle's name, model and plate, as far as they are known. */
    private fun shuttleInfo(rideResponse: ApiRideResponse): UiText {
        // No vehicle gives UiText.NONE rather than an empty text.
        val vehicle = rideResponse.vehicle ?: return UiText.NONE
        // Manufacturer and model are joined with a space and dropped when both are missing. For
        // example, nickname "Bee", model "X1" and plate "AB 12" give "Bee · X1 · AB 12".
        val parts = listOfNotNull(vehicle.nickname, listOfNotNull(vehicle.manufacturer, vehicle.model).joinToString(" ").ifEmpty { null }, vehicle.licensePlate)
        return UiText.fromString(parts.joinToString(" · "))
    }
}
