/*
 * A ticket product the user can buy: its name, sale window and price, plus the options asked for
 * at purchase and at redemption. Moshi maps the snake_case names and the lowercase enum strings
 * onto the properties and constants.
 */
package com.dormeria.lib.api.models

import com.squareup.moshi.Json
import java.time.Instant

data class ApiTicketingProductResponse(
    val id: String?,
    val slug: String,
    val name: String,
    val description: String?,
    val purchasable: Boolean,
    @Json(name = "purchasable_from") val purchasableFrom: Instant?,
    @Json(name = "purchasable_until") val purchasableUntil: Instant?,
    @Json(name = "price_type") val priceType: PriceType?,
    val price: ApiTicketingVoucherResponse.ApiTicketingPrice?,
    @Json(name = "purchase_options") val purchaseOptions: List<Option> = emptyList(),
    @Json(name = "redemption_options") val redemptionOptions: List<Option> = emptyList(),
) {
    /**
     * Tells how price is meant: as the exact amount (exact) or as a minimum (min).
     */
    enum class PriceType {
        @Json(name = "exact") EXACT,
        @Json(name = "min") MIN,
    }

    /**
     * One input the user fills in, whose type gives its value kind. choices lists the values to
     * pick from; enabled defaults to true and futureOnly to false.
     */
    data class Option(
        val slug: String,
        val type: Type,
        val title: String,
        val enabled: Boolean = true,
        val choices: List<Choice> = emptyList(),
        @Json(name = "time_zone") val timeZone: String? = null,
        @Json(name = "future_only") val futureOnly: Boolean = false,
    ) {
        /**
         * The option's value kind, read from a lowercase JSON string. Moshi fails to parse any
         * string outside these.
         */
        enum class Type {
            @Json(name = "boolean") BOOLEAN,
            @Json(name = "integer") INTEGER,
            @Json(name = "float") FLOAT,
            @Json(name = "string") STRING,
            @Json(name = "choice") CHOICE,
            @Json(name = "date") DATE,
            @Json(name = "date_time") DATE_TIME,
        }
    }

    /**
     * A value an option offers, with the label shown for it.
     */
    data class Choice(val value: String, val label: String)
}
