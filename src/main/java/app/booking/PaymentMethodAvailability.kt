/*
 * Decides whether the user still needs to add or choose a payment method before booking a ride,
 * and returns false when the payment-method lookup fails. The three lookups (ride payment method
 * types, the booking requirement and the user's payment methods) start concurrently inside one
 * coroutineScope. Only the payment-method result decides between success and failure. Its success
 * value is combined with the other two results and the stored reminder acknowledgement in
 * isPaymentMethodRequiredNow.
 */
package app.booking

import api.ApiOutcomes
import logging.LogLevel
import logging.Logger
import app.payment2.GetPaymentMethodTypesAction
import app.payment2.GetPaymentMethodsAction
import app.payment2.SelectionMapper
import payment.model.PaymentMethod
import payment.PaymentMethodType
import preferences.BooleanPreference
import outcome.Result2
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

class PaymentMethodAvailability(
    private val getPaymentMethodTypesAction: GetPaymentMethodTypesAction,
    private val getPaymentMethodsAction: GetPaymentMethodsAction,
    private val findPreferredPaymentMethodAction: SelectionMapper,
    private val paymentMethodRequiredOnBookingAction: PaymentMethodRequiredOnBooking,
    private val hasAcknowledgedPaymentMethodReminder: BooleanPreference
) : PaymentMethodAvailabilityContract {

    override suspend fun checkPaymentMethodAvailability(): Boolean = coroutineScope {
        val paymentMethodTypesDeferred = async {
            getPaymentMethodTypesAction.execute(PaymentMethodType.RIDE)
        }

        val isPaymentMethodRequiredOnBookingDeferred = async {
            paymentMethodRequiredOnBookingAction.execute()
        }

        val paymentMethodsDeferred = async {
            getPaymentMethodsAction.execute()
        }

        // The other deferreds are awaited only inside this lambda, but coroutineScope still waits
        // for all three children before it returns.
        val result: Result2<Boolean, ApiOutcomes> = paymentMethodsDeferred.await().mapSuccess { paymentMethods ->
            val paymentMethodTypes = paymentMethodTypesDeferred.await()
            val hasAcknowledgedPaymentMethodReminder = hasAcknowledgedPaymentMethodReminder.value
            val isPaymentMethodRequiredOnBooking = isPaymentMethodRequiredOnBookingDeferred.await()

            isPaymentMethodRequiredNow(
                paymentMethods,
                paymentMethodTypes,
                hasAcknowledgedPaymentMethodReminder,
                isPaymentMethodRequiredOnBooking
            )
        }

        // A failed lookup counts as "not required", so a failing backend never blocks booking on
        // this check.
        when (result) {
            is Result2.ActionOutcomeFailure -> {
                // A missing network is expected, so it is logged only as a warning; every other
                // API outcome is logged as an error.
                when (result.error) {
                    ApiOutcomes.NetworkUnavailable -> {
                        if (Logger.isLoggable(LogLevel.WARN)) {
                            Logger.warn(result.error, "Failed get payment methods", null)
                        }
                    }
                    else -> {
                        if (Logger.isLoggable(LogLevel.ERROR)) {
                            Logger.error(result.error, "Failed get payment methods", null)
                        }
                    }
                }
                false
            }

            is Result2.ActionOutcomeSuccess -> result.value
        }
    }

    private fun isPaymentMethodRequiredNow(
        paymentMethods: List<PaymentMethod>,
        paymentMethodTypes: Set<PaymentMethod.Type>,
        hasAcknowledgedPaymentMethodReminder: Boolean,
        isPaymentMethodRequiredOnBooking: Boolean
    ): Boolean {
        // Only methods whose type is allowed for rides take part, both in choosing the preferred
        // method and in the usability check.
        val accessablePaymentMethods =
            paymentMethods.filter { paymentMethod -> paymentMethod.type in paymentMethodTypes }
        val preferredPaymentMethod = findPreferredPaymentMethodAction.map(accessablePaymentMethods)
        val hasPreferredPaymentMethod = preferredPaymentMethod != null
        val cashSelectable = PaymentMethod.Type.CASH in paymentMethodTypes
        val hasSelectablePaymentMethod = accessablePaymentMethods.any { paymentMethod ->
            paymentMethod !is PaymentMethod.Unusable
        }

        // Either a usable method is missing and booking requires one, or the cash-only reminder
        // still applies. Example: no usable method, no preferred method, CASH allowed, requirement
        // false and reminder not acknowledged gives true. After acknowledgement the same inputs
        // give false.
        return (!hasSelectablePaymentMethod && isPaymentMethodRequiredOnBooking) ||
            (!hasPreferredPaymentMethod && cashSelectable && !hasSelectablePaymentMethod && !hasAcknowledgedPaymentMethodReminder)
    }
}
