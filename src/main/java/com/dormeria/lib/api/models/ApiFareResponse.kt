package com.dormeria.lib.api.models

class ApiFareResponse(
    val price: Money,
    val finalPrice: Money?,
    private val priceType: PriceType,
    private val customMessage: String?,
    /** Whether the fare is kept from the passenger. */
    val hidden: Boolean = false,
) {
    fun price() = price

    fun finalPrice() = finalPrice

    fun priceType() = priceType

    val type: PriceType get() = priceType

    fun hasCustomMessage() = customMessage != null

    fun b() = price

    fun c() = priceType

    fun d() = finalPrice

    /** Whether the ride costs nothing. */
    fun e() = (finalPrice ?: price).amount == 0

    class Money(val amount: Int, val currency: String) {
        fun amount() = amount

        fun currency() = currency

        fun a() = amount

        fun b() = currency
    }

    /** Whether the price is an estimate or fixed. */
    enum class PriceType { ESTIMATE, FIXED }

    typealias a_2 = PriceType
}
