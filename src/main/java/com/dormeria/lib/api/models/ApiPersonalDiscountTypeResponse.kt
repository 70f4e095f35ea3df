/*
 * A personal discount type on sale: id, name, description, price and an optional start date with
 * how that date is meant. Short accessors return these, and d parses the date.
 */
package com.dormeria.lib.api.models

import com.squareup.moshi.Json
import java.time.LocalDate

data class ApiPersonalDiscountTypeResponse(
    @Json(name = "id") val id: String,
    @Json(name = "name") val name: String,
    @Json(name = "description") val description: String,
    @Json(name = "price") val price: Price,
    @Json(name = "valid_from") val validFrom: String?,
    @Json(name = "valid_from_type") val validFromType: a_2?,
) {
    /**
     * Price as an integer amount and currency code.
     */
    data class Price(val amount: Int, val currency: String) {
        fun a() = amount
        fun b() = currency
    }

    /**
     * Whether validFrom is fixed or relative to creation.
     */
    enum class a_2 { @Json(name = "fixed") FIXED, @Json(name = "relative_to_creation") RELATIVE_TO_CREATION }

    fun e() = id
    fun h() = name
    fun b() = description
    fun f() = price
    /**
     * Parses validFrom as an ISO local date; null stays null, a malformed string throws
     * DateTimeParseException.
     */
    fun d(): LocalDate? = validFrom?.let(LocalDate::parse)
    fun g() = validFromType
}
