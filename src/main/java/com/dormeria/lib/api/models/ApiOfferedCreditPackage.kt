package com.dormeria.lib.api.models

import com.squareup.moshi.Json

/** A credit package on sale: its id, the credit amounts one can buy, what it costs and what it is worth. */
data class ApiOfferedCreditPackage(
    val id: Int,
    val amount: Amount,
    val price: ApiMoney,
    val value: ApiMoney,
) {
    data class Amount(@Json(name = "min_value") val minValue: Int, @Json(name = "max_value") val maxValue: Int)

    data class ApiMoney(val amount: Int, val currency: String)
}
