package com.dormeria.lib.api.models

import com.squareup.moshi.Json

class ApiRideResponse(
    private val fare: ApiFareResponse? = null,
    private val paymentMethod: ApiPaymentMethodResponse? = null,
    val id: String = "",
    val state: String? = null,
    @Json(name = "rating_criteria") val ratingCriteria: List<String>? = null,
    val vehicle: ApiVehicleResponse? = null,
    @Json(name = "phone_call_possible") val phoneCallPossible: Boolean = false,
    @Json(name = "product_id") val productId: String? = null,
    val pickup: ApiRideStopResponse? = null,
    val origin: ApiRideStopResponse? = null,
    val destination: ApiRideStopResponse? = null,
    @Json(name = "ride_series_id") val rideSeriesId: String? = null,
    val shared: Boolean = false,
    val version: Int = 0,
    val passengers: List<Passenger> = emptyList(),
    @Json(name = "ticketing_voucher_id") val ticketingVoucherId: String? = null,
    @Json(name = "cancellation_voucher_required") val cancellationVoucherRequired: Boolean = false,
) {
    /** A passenger of the ride: "adult", "child" or "infant". */
    data class Passenger(val type: String)

    fun fare() = fare

    fun paymentMethod() = paymentMethod
}
