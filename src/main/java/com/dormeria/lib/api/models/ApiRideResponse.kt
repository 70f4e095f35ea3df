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
    @Json(name = "icon_url") val iconUrl: String? = null,
    @Json(name = "assignment_status") val assignmentStatus: String? = null,
    @Json(name = "waiting_possibility_of_price_change") val waitingPossibilityOfPriceChange: Boolean = false,
    @Json(name = "safety_check_status") val safetyCheckStatus: String? = null,
    /** The offered price in cents, and the free-ride voucher's balance in cents. */
    @Json(name = "offered_price") val offeredPrice: Int? = null,
    val voucher: Int? = null,
    @Json(name = "offer_details_url") val offerDetailsUrl: String? = null,
    @Json(name = "feature_visibilities") val featureVisibilities: List<String> = emptyList(),
    @Json(name = "offered_solutions") val offeredSolutions: List<ApiOfferedSolution> = emptyList(),
    /** When the offered ride stops being bookable. */
    @Json(name = "offer_expires_at") val offerExpiresAt: java.time.Instant? = null,
    val driver: Driver? = null,
    /** The passenger's rating and tip, once given. */
    val rating: ApiRatingResponse? = null,
    val tip: ApiTipResponse? = null,
    @Json(name = "receipt_url") val receiptUrl: String? = null,
) {
    data class Driver(@Json(name = "first_name") val firstName: String? = null)

    /** A passenger of the ride: "child", "infant", or an adult of the category the ride was created with ("adult", "dog", ...). */
    data class Passenger(val type: String)

    fun fare() = fare

    fun paymentMethod() = paymentMethod
}
