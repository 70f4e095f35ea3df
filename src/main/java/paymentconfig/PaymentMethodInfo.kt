package paymentconfig

import com.squareup.moshi.Json
import payment.model.PaymentMethod

/** One entry of the bootstrap provider's payment method list: the method types it offers. */
data class PaymentMethodInfo(
    @Json(name = "payment_method_types") val paymentMethodTypes: List<PaymentMethod.Type>,
) {
    fun toPaymentMethods(): Set<PaymentMethod.Type> = paymentMethodTypes.toSet()
}
