/*
 * Request body carrying the referral code the user wants to redeem.
 */
package com.dormeria.lib.api.models

data class ApiRedeemReferralCodeRequest(
    val code: String,
)
