package com.dormeria.lib.api.models

import com.squareup.moshi.Json

/** A voucher that makes up for a cancelled ride: its code and what it is worth. */
data class ApiCancellationVoucherResponse(
    val id: String,
    val code: String,
    val amount: Int,
    val currency: String,
)
