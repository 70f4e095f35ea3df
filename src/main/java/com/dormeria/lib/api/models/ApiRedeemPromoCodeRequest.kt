/*
 * Request body carrying the promo code the user wants to redeem.
 */
package com.dormeria.lib.api.models

data class ApiRedeemPromoCodeRequest(
    val code: String,
)
