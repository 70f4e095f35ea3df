package com.dormeria.lib.api.models

class ApiFareResponse(
    private val price: Money,
    private val finalPrice: Money?,
    private val priceType: PriceType,
    private val customMessage: String?,
) {
    fun price() = price

    fun finalPrice() = finalPrice

    fun priceType() = priceType

    fun hasCustomMessage() = customMessage != null

    class Money(private val amount: Int, private val currency: String) {
        fun amount() = amount

        fun currency() = currency
    }

    /** Whether the price is an estimate or fixed. */
    enum class PriceType { ESTIMATE, FIXED }
}
