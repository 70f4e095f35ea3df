package ridestate

import app.ride.state.OfferState
import com.dormeria.lib.api.models.ApiBootstrapResponse
import com.dormeria.lib.api.models.ApiProduct
import com.dormeria.lib.api.models.ApiRideResponse
import model.RidePassengers
import text.UiText

/** A loaded ride with its product and the provider that runs it, and what the screen shows of it. */
data class RideData(
    val ride: ApiRideResponse,
    val product: ApiProduct?,
    val organisationProvider: ApiBootstrapResponse.Provider?,
    val offer: OfferState,
    val passengers: RidePassengers,
    val shuttleInfo: UiText,
)
