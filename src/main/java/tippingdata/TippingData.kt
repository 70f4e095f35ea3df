package tippingdata

import payment.Money

/**
 * The tip choices for a ride: three fixed amounts, the largest tip allowed ([fourth], none when
 * null) and the smallest one ([fifth]).
 */
data class TippingData(
    val first: Money,
    val second: Money,
    val third: Money,
    val fourth: Money?,
    val fifth: Money,
) {
    companion object {
        private const val CURRENCY = "EUR"

        val DEFAULT = TippingData(
            first = Money(100, CURRENCY),
            second = Money(200, CURRENCY),
            third = Money(500, CURRENCY),
            fourth = Money(5000, CURRENCY),
            fifth = Money(50, CURRENCY),
        )
    }
}

/** What the tipping dialog starts with: the tip choices and the user's payment methods. */
data class InitialTippingData(
    val initialTippingData: TippingData,
    val lastUsedPaymentMethod: payment.model.PaymentMethod?,
    val availablePaymentMethods: List<payment.model.PaymentMethod>,
)
