/*
 * Request body naming the payment method type to create, as a string.
 */
package com.dormeria.lib.api.models

import com.squareup.moshi.Json

data class ApiCreateSelvaTecPaymentMethodRequest(@Json(name = "payment_method_type") val paymentMethodType: String)
