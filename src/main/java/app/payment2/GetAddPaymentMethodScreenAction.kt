/*
 * Gives the screen to open for adding a payment method of a kind, or an API failure. Implementers
 * supply only getDestination, and execute, getScreen and invoke all forward to it unchanged.
 */
package app.payment2

import api.ApiOutcomes
import navigation.Destination
import outcome.Result2

typealias PaymentKind = GetAddPaymentMethodScreenAction.PaymentKind

interface GetAddPaymentMethodScreenAction {

  suspend fun getDestination(paymentMethod: PaymentKind): Result2<Destination, ApiOutcomes>

  suspend fun execute(scope: PaymentKind): Result2<Destination, ApiOutcomes> = getDestination(scope)

  suspend fun getScreen(scope: PaymentKind): Result2<Destination, ApiOutcomes> = getDestination(scope)

  suspend operator fun invoke(scope: PaymentKind): Result2<Destination, ApiOutcomes> = getDestination(scope)

  enum class PaymentKind { CreditCard, Paypal, Sepa }

  /**
   * Scope, ScreenType and ActionScope each hold the same three PaymentKind entries, so a value
   * taken from any of them equals the enum entry itself.
   */
  object Scope {
    val CreditCard = PaymentKind.CreditCard
    val Paypal = PaymentKind.Paypal
    val Sepa = PaymentKind.Sepa
  }

  object ScreenType {
    val CreditCard = PaymentKind.CreditCard
    val Paypal = PaymentKind.Paypal
    val Sepa = PaymentKind.Sepa
  }

  object ActionScope {
    val CreditCard = PaymentKind.CreditCard
    val Paypal = PaymentKind.Paypal
    val Sepa = PaymentKind.Sepa
  }
}
