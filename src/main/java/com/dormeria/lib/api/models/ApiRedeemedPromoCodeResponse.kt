/*
 * Response naming a redeemed promo code by its id and code.
 */
package com.dormeria.lib.api.models

data class ApiRedeemedPromoCodeResponse(
    val id: String,
    val code: String,
)
