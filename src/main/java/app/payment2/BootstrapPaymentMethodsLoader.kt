/*
 * Loads the bootstrap, takes its provider and converts that provider's payment method infos for
 * the requested type into a set of payment method types. A missing bootstrap, a missing provider
 * or missing infos all end in the same IllegalStateException.
 */
package app.payment2

import bootstrap.BootstrapRepository
import bootstrap.loadBootstrap
import com.dormeria.lib.api.models.ApiBootstrapResponse.Provider as ApiProvider
import paymentconfig.PaymentMethodInfo
import payment.model.PaymentMethod.Type as PaymentMethod
import payment.PaymentMethodType

class BootstrapPaymentMethodsLoader(
  private val bootstrapRepository: BootstrapRepository,
) : GetPaymentMethodTypesAction {

  override suspend fun loadPaymentMethods(paymentMethodsToFetch: PaymentMethodType): Set<PaymentMethod> {
    // Collects every info's types into one list, then toSet drops types that several infos share.
    fun Collection<PaymentMethodInfo>.toPaymentMethods(): Set<PaymentMethod> {
      return fold(mutableListOf<PaymentMethod>()) { acc, paymentMethodInfo ->
        acc.addAll(paymentMethodInfo.toPaymentMethods())
        acc
      }.toSet()
    }

    fun ApiProvider?.loadPaymentMethods(): Set<PaymentMethod>? {
      return this?.setForProvider(paymentMethodsToFetch)?.toPaymentMethods()
    }

    val paymentMethods = bootstrapRepository.loadBootstrap()
      ?.provider
      ?.loadPaymentMethods()
      ?: error("failed to load bootstrap")

    return paymentMethods
  }
}
