/*
 * Pairs a redeem-code option with an optional buy-credits option.
 */
package app.payment

data class PurchaseOptions(
    val redeemCodeItem: PaymentOptionItem,
    val buyCreditsItem: PaymentOptionItem?,
)
