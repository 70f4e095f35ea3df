/*
 * Fetches the bootstrap on each call, then branches on the requested kind and the bootstrap
 * provider type to build a Result2 holding a Destination. Stripe answers with fixed card or SEPA
 * destinations. The NONE provider, and Paypal under Stripe, log and fail. Every SelvaTec branch
 * hands off to resolveDestination, which runs the account action. Bootstrap failures map to
 * unexpectedFailure, while a failed account lookup maps to GenericFailure, so callers can see two
 * different failure values.
 */
package app.payment2

import api.ApiOutcomes
import bootstrap.BootstrapRepository
import com.dormeria.lib.api.models.ApiProvider.PaymentProvider
import logging.LogLevel
import logging.Logger
import navigation.CreditCardDestination
import navigation.Destination
import navigation.SepaDestination
import outcome.Result2
import outcome.success

/**
 * Picks the add-payment screen from the bootstrap payment provider. For SelvaTec the choice also
 * depends on whether the user already has a SelvaTec account.
 */
class PaymentDestinationResolver(
  private val bootstrapRepository: BootstrapRepository,
  private val userHasSelvaTecAccountAction: SuspendAction,
) : GetAddPaymentMethodScreenAction {

  override suspend fun getDestination(paymentMethod: PaymentKind): Result2<Destination, ApiOutcomes> {
    val result = bootstrapRepository.fetch()

    if (result is BootstrapRepository.Result.Failure) {
      return ApiOutcomes.RideResultFactory.unexpectedFailure()
    }

    // Only Failure is returned early, so this cast assumes Success is the only other outcome; any
    // other subtype would throw ClassCastException here.
    val bootstrapResult = (result as BootstrapRepository.Result.Success).value

    // These whens are the return value and have no else branch, so a new PaymentKind or
    // PaymentProvider value stops compilation until it is handled.
    return when (paymentMethod) {
      PaymentKind.CreditCard -> when (bootstrapResult.provider.type) {
        PaymentProvider.STRIPE -> success(CreditCardDestination)
        PaymentProvider.SELVATEC -> resolveDestination(paymentMethod)
        PaymentProvider.NONE -> {
          // The isEnabled check keeps the message string from being built when error logging is
          // off.
          if (Logger.isEnabled(LogLevel.ERROR)) {
            Logger.error(this, "No possible destination for: $paymentMethod", null)
          }

          ApiOutcomes.RideResultFactory.unexpectedFailure()
        }
      }

      // Paypal is reachable only through SelvaTec. Stripe and no provider both log an error and
      // fail.
      PaymentKind.Paypal -> when (bootstrapResult.provider.type) {
        PaymentProvider.STRIPE, PaymentProvider.NONE -> {
          if (Logger.isEnabled(LogLevel.ERROR)) {
            Logger.error(this, "No possible destination for: $paymentMethod", null)
          }

          ApiOutcomes.RideResultFactory.unexpectedFailure()
        }

        PaymentProvider.SELVATEC -> resolveDestination(paymentMethod)
      }

      PaymentKind.Sepa -> when (bootstrapResult.provider.type) {
        PaymentProvider.STRIPE -> success(SepaDestination)
        PaymentProvider.SELVATEC -> resolveDestination(paymentMethod)
        PaymentProvider.NONE -> {
          if (Logger.isEnabled(LogLevel.ERROR)) {
            Logger.error(this, "No possible destination for: $paymentMethod", null)
          }

          ApiOutcomes.RideResultFactory.unexpectedFailure()
        }
      }

    }
  }

  /**
   * A failed account lookup becomes GenericFailure. With an account the SelvaTec destination is
   * used, otherwise the direct one.
   */
  private suspend fun resolveDestination(paymentMethod: PaymentKind): Result2<Destination, ApiOutcomes> {
    return when (val destination = userHasSelvaTecAccountAction.run()) {
      is Result2.ActionOutcomeFailure -> Result2.ActionOutcomeFailure(ApiOutcomes.GenericFailure)
      is Result2.ActionOutcomeSuccess -> {
        val hasSelvaTec = destination.value

        // The original kind is passed to whichever helper is chosen.
        Result2.ActionOutcomeSuccess(
          if (hasSelvaTec) selvaTecDestination(paymentMethod) else directDestination(paymentMethod),
        )
      }
    }
  }
}
