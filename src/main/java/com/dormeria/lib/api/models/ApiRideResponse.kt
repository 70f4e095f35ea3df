package com.dormeria.lib.api.models

class ApiRideResponse(
    private val fare: ApiFareResponse?,
    private val paymentMethod: ApiPaymentMethodResponse?,
) {
    fun fare() = fare

    fun paymentMethod() = paymentMethod
}
