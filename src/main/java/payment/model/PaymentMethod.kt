/*
 * Sealed model of a payment method. The account-backed kinds carry an id, a provider and a label,
 * while cash, in-vehicle and service credits are singletons. type maps each kind to a Type, whose
 * Json names give its serialized form.
 */
package payment.model

import com.squareup.moshi.Json
import java.time.YearMonth

sealed class PaymentMethod {
    data class CreditCard(
        val id: String,
        val provider: PaymentProvider,
        val label: String,
        val expiry: YearMonth? = null,
    ) : PaymentMethod()

    data class SepaDebit(
        val id: String,
        val provider: PaymentProvider,
        val label: String,
        val detail: String?,
    ) : PaymentMethod()

    data class PayPal(val id: String, val provider: PaymentProvider, val label: String) : PaymentMethod()

    data object Cash : PaymentMethod()

    data object InVehicle : PaymentMethod()

    data object ServiceCredits : PaymentMethod()

    /** A method the user has but can't pay with (the booking shows it, but can't select it). */
    interface Unusable

    /**
     * The when is exhaustive, so a new subclass must add its case here.
     */
    val type: Type
        get() = when (this) {
            Cash -> Type.CASH
            InVehicle -> Type.POS_PAYMENT
            ServiceCredits -> Type.SERVICE_CREDITS
            is CreditCard -> Type.CREDIT_CARD
            is SepaDebit -> Type.SEPA_DEBIT
            is PayPal -> Type.PAYPAL
        }

    /**
     * Moshi reads and writes these lowercase names; for example, POS_PAYMENT becomes
     * "pos_payment".
     */
    enum class Type {
        @Json(name = "cash") CASH,
        @Json(name = "pos_payment") POS_PAYMENT,
        @Json(name = "service_credits") SERVICE_CREDITS,
        @Json(name = "credit_card") CREDIT_CARD,
        @Json(name = "sepa_debit") SEPA_DEBIT,
        @Json(name = "paypal") PAYPAL,
    }
}
