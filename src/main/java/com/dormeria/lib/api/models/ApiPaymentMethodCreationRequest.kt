/*
 * Request body carrying one token from which a payment method is created.
 */
package com.dormeria.lib.api.models

data class ApiPaymentMethodCreationRequest(
    val token: String,
)
