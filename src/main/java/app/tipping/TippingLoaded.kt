/*
 * Carries loaded tipping data plus the last-used and available payment methods as a TipAction,
 * with value-based equality.
 */
package app.tipping

import payment.PaymentMethod
import tippingdata.TippingData

public class TippingLoaded(
 initialTippingData: TippingData,
 lastUsedPaymentMethod: PaymentMethod?,
 availablePaymentMethods: List<PaymentMethod>,
) : TipAction() {
    public val initialTippingData: TippingData = initialTippingData

    public val lastUsedPaymentMethod: PaymentMethod? = lastUsedPaymentMethod

    public val availablePaymentMethods: List<PaymentMethod> = availablePaymentMethods

    /**
     * Equal only when all three fields match; a null payment method matches only null, and lists
     * compare element by element in order.
     */
    public override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TippingLoaded) return false
        if (!initialTippingData.equals(other.initialTippingData)) return false
        if (lastUsedPaymentMethod != other.lastUsedPaymentMethod) return false
        if (!availablePaymentMethods.equals(other.availablePaymentMethods)) return false
        return true
    }

    /**
     * Folds the fields with multiplier 31, using 0 for a null payment method; hashes 1, null, 2
     * give (1*31+0)*31+2 = 963.
     */
    public override fun hashCode(): Int {
        var result = 0
        result = (result * 31) + initialTippingData.hashCode()
        result = (result * 31) + (lastUsedPaymentMethod?.hashCode() ?: 0)
        result = (result * 31) + availablePaymentMethods.hashCode()
        return result
    }

    /**
     * Prints under the name Success rather than TippingLoaded, listing all three fields.
     */
    public override fun toString(): String = "Success(initialTippingData=${initialTippingData}, " +
            "lastUsedPaymentMethod=${lastUsedPaymentMethod}, " +
            "availablePaymentMethods=${availablePaymentMethods})"
}
