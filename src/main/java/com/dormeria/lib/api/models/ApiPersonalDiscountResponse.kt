/*
 * A personal discount the user holds: its title, category, kind of discount and kind of validity.
 * Four nullable amount fields sit beside discountType, one per kind: an absolute amount, a
 * relative Double and fixed amounts per passenger or per ride. validUntil, usages and
 * maximumUsages are nullable limits that go with validity.
 */
package com.dormeria.lib.api.models

import com.squareup.moshi.Json
import java.time.Instant

/**
 * Every field without ? is required in the JSON; the rest may be null.
 */
data class ApiPersonalDiscountResponse(
    val id: String,
    val title: String,
    val category: Category,
    @Json(name = "discount_type") val discountType: DiscountType,
    val validity: Validity,
    @Json(name = "absolute_discount") val absoluteDiscount: ApiMoney?,
    @Json(name = "relative_discount") val relativeDiscount: Double?,
    @Json(name = "fixed_per_passenger_discount") val fixedPerPassengerDiscount: ApiMoney?,
    @Json(name = "fixed_per_ride_discount") val fixedPerRideDiscount: ApiMoney?,
    @Json(name = "valid_until") val validUntil: Instant?,
    val usages: Int?,
    @Json(name = "maximum_usages") val maximumUsages: Int?,
    @Json(name = "promo_code_id") val promoCodeId: String?,
) {
    /**
     * An integer amount with its currency code, declared separately from the other ApiMoney
     * classes.
     */
    data class ApiMoney(val amount: Int, val currency: String)

    /**
     * Whether the discount came from a promotion or was purchased.
     */
    enum class Category {
        @Json(name = "promotion") PROMOTION,
        @Json(name = "purchase") PURCHASE,
    }

    /**
     * unsupported is its own JSON value, mapped to UNSUPPORTED.
     */
    enum class DiscountType {
        @Json(name = "absolute") ABSOLUTE,
        @Json(name = "relative") RELATIVE,
        @Json(name = "fixed_per_passenger") FIXED_PER_PASSENGER,
        @Json(name = "fixed_per_ride") FIXED_PER_RIDE,
        @Json(name = "unsupported") UNSUPPORTED,
    }

    /**
     * USAGE_AND_TIME names both kinds of limit at once.
     */
    enum class Validity {
        @Json(name = "usage") USAGE,
        @Json(name = "time") TIME,
        @Json(name = "usage_and_time") USAGE_AND_TIME,
        @Json(name = "unsupported") UNSUPPORTED,
    }
}
