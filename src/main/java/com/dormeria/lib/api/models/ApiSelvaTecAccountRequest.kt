/*
 * Request body that opens an account: the holder's names, gender, email, birth date and postal
 * address as required strings, with the payment method type as the only nullable field.
 */
package com.dormeria.lib.api.models

import com.squareup.moshi.Json

data class ApiSelvaTecAccountRequest(
    val gender: String,
    @Json(name = "first_name") val firstName: String,
    @Json(name = "last_name") val lastName: String,
    val email: String,
    @Json(name = "date_of_birth") val dateOfBirth: String,
    @Json(name = "full_name") val fullName: String,
    val street: String,
    @Json(name = "payment_method_type") val paymentMethodType: String?,
    @Json(name = "zip_code") val zipCode: String,
    val country: String,
    val city: String,
)
