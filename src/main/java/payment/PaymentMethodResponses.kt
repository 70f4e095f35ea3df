/*
 * Extension shorthand that delegates to PaymentMethodMapper.
 */
package payment

import com.dormeria.lib.api.models.ApiPaymentMethodResponse
import payment.model.PaymentMethod

fun ApiPaymentMethodResponse.toPaymentMethod(): PaymentMethod? = PaymentMethodMapper.toPaymentMethod(this)
