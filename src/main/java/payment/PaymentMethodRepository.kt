/*
 * Loads, adds and removes payment methods through the combined API and turns each API result into
 * either a success or an ApiOutcomes failure. The one-shot calls return a Result directly, and
 * each successful add or remove calls refresh. Refresh writes to a state flow that stream watches,
 * so subscribers get a freshly loaded list. The stream path goes through loadWithRetry and
 * retryWithDelays, and its loader throws DelayedRetryException instead of returning a failure.
 * Both paths build their list with toPaymentMethodList, so API methods and the local defaults come
 * out merged and ordered the same way.
 */
package payment

import app.api.ApiResult
import app.api.CombinedApi
import app.api.handle
import app.api.logDomainError
import app.api.toUiText
import app.loading.result.DelayedRetryException
import app.loading.result.loadWithRetry
import app.loading.result.retryWithDelays
import com.dormeria.lib.api.models.ApiPaymentMethodCreationRequest
import com.dormeria.lib.api.models.ApiPaymentMethodResponse
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import logging.LogLevel
import logging.Logger
import api.ApiOutcomes
import payment.model.PaymentMethod
import paymentmodel.PaymentMethods
import outcome.Outcomes
import outcome.Result2 as Result
import text.UiText

class PaymentMethodRepository(
    private val iokiService: CombinedApi,
) : PaymentMethodRepo {
    // AlwaysUnequal so that we can trigger a reload manually.
    private val scope = MutableStateFlow(AlwaysUnequal)

    /**
     * Domain errors use the error's own UI text when toUiText gives one and fall back to the
     * generic failure otherwise. Connectivity errors map to connectionFailure and unexpected
     * errors to generic. Each log call is guarded by a level check, so nothing is passed to the
     * logger when that level is off.
     */
    override suspend fun getPaymentMethods(): Result<List<PaymentMethod>, ApiOutcomes> {
        return iokiService.getPaymentMethods().handle(
            handleSuccess = { apiPaymentMethods -> Outcomes.success(toPaymentMethodList(apiPaymentMethods)) },
            handleDomainError = { apiError ->
                logDomainError(apiError) { "Failed to get Payment methods" }
                apiError.toUiText()?.let { uiText ->
                    ApiOutcomes.RideResultFactory.withMessage(uiText)
                } ?: ApiOutcomes.RideResultFactory.generic()
            },
            handleConnectivityError = { error ->
                if (Logger.isEnabled(LogLevel.WARN)) {
                    Logger.warn(this, "Failed to get Payment methods", error.throwable())
                }
                ApiOutcomes.RideResultFactory.connectionFailure()
            },
            handleUnexpectedError = { error ->
                if (Logger.isEnabled(LogLevel.ERROR)) {
                    Logger.error(this, "Failed to get Payment methods", error.throwable())
                }
                ApiOutcomes.RideResultFactory.generic()
            }
        )
    }

    /**
     * Entries the mapper returns null for are dropped, and the defaults are always appended, so an
     * empty API list still yields the defaults. sortedWith is stable: if an API method and a
     * default share the same order, the API method stays first. With API orders 3 and 1 and a
     * default of order 2, the result is 1, 2, 3.
     */
    private fun toPaymentMethodList(apiPaymentMethods: List<ApiPaymentMethodResponse>): List<PaymentMethod> =
        apiPaymentMethods
            .mapNotNull { PaymentMethodMapper.toPaymentMethod(it) }
            .plus(PaymentMethods.defaults())
            .sortedWith(PaymentMethodComparator())


    /**
     * On success, refresh runs before returning, so any open stream reloads the list. Failures are
     * mapped exactly as in getPaymentMethods and do not trigger a refresh.
     */
    override suspend fun addPaymentMethod(cardNumber: String, securityCode: String): Result<Unit, ApiOutcomes> =
        (iokiService.activateCode(cardNumber, securityCode) as ApiResult<*>).handle(
            handleSuccess = {
                refresh()
                Outcomes.success(Unit)
            },
            handleDomainError = { apiError ->
                logDomainError(apiError) { "Failed to add payment method" }
                apiError.toUiText()?.let { uiText ->
                    ApiOutcomes.RideResultFactory.withMessage(uiText)
                } ?: ApiOutcomes.RideResultFactory.generic()
            },
            handleConnectivityError = { error ->
                if (Logger.isEnabled(LogLevel.WARN)) {
                    Logger.warn(this, "Failed to add payment method", error.throwable())
                }
                ApiOutcomes.RideResultFactory.connectionFailure()
            },
            handleUnexpectedError = { error ->
                if (Logger.isEnabled(LogLevel.ERROR)) {
                    Logger.error(this, "Failed to add payment method", error.throwable())
                }
                ApiOutcomes.RideResultFactory.generic()
            }
        )

    /**
     * Only a successful delete triggers refresh; failures are mapped the same way as in the add
     * calls.
     */
    override suspend fun removePaymentMethod(id: String): Result<Unit, ApiOutcomes> =
        iokiService.deletePaymentMethod(id).handle(
            handleSuccess = {
                refresh()
                Outcomes.success(Unit)
            },
            handleDomainError = { apiError ->
                logDomainError(apiError) { "Failed to remove payment method" }
                apiError.toUiText()?.let { uiText ->
                    ApiOutcomes.RideResultFactory.withMessage(uiText)
                } ?: ApiOutcomes.RideResultFactory.generic()
            },
            handleConnectivityError = { error ->
                if (Logger.isEnabled(LogLevel.WARN)) {
                    Logger.warn(this, "Failed to remove payment method", error.throwable())
                }
                ApiOutcomes.RideResultFactory.connectionFailure()
            },
            handleUnexpectedError = { error ->
                if (Logger.isEnabled(LogLevel.ERROR)) {
                    Logger.error(this, "Failed to remove payment method", error.throwable())
                }
                ApiOutcomes.RideResultFactory.generic()
            }
        )

    /**
     * The token is wrapped in a creation request. Success refreshes the stream, and failures map
     * as in the other calls.
     */
    override suspend fun addPaymentMethodByToken(token: String): Result<Unit, ApiOutcomes> =
        iokiService.createPaymentMethod(ApiPaymentMethodCreationRequest(token)).handle(
            handleSuccess = {
                refresh()
                Outcomes.success(Unit)
            },
            handleDomainError = { apiError ->
                logDomainError(apiError) { "Failed to add payment method" }
                apiError.toUiText()?.let { uiText ->
                    ApiOutcomes.RideResultFactory.withMessage(uiText)
                } ?: ApiOutcomes.RideResultFactory.generic()
            },
            handleConnectivityError = { error ->
                if (Logger.isEnabled(LogLevel.WARN)) {
                    Logger.warn(this, "Failed to add payment method", error.throwable())
                }
                ApiOutcomes.RideResultFactory.connectionFailure()
            },
            handleUnexpectedError = { error ->
                if (Logger.isEnabled(LogLevel.ERROR)) {
                    Logger.error(this, "Failed to add payment method", error.throwable())
                }
                ApiOutcomes.RideResultFactory.generic()
            }
        )

    /**
     * Assigning the same object still counts as a new value because AlwaysUnequal never equals the
     * current one, so each call makes loadWithRetry run again.
     */
    override fun refresh() {
        scope.value = AlwaysUnequal
    }

    /**
     * distinctUntilChanged drops a reloaded list equal to the last one emitted, so a refresh that
     * returns unchanged data reaches collectors only once.
     */
    override fun stream() =
        scope.loadWithRetry { loadPaymentMethods() }.distinctUntilChanged()

    /**
     * Every failure branch throws DelayedRetryException rather than returning, leaving
     * retryWithDelays, given 5, to decide whether another attempt follows. The success branch
     * returns the merged, sorted list.
     */
    private suspend fun loadPaymentMethods(): List<PaymentMethod> = retryWithDelays(5) {
        iokiService.getPaymentMethods().handle(
            handleSuccess = { toPaymentMethodList(it) },
            handleDomainError = { error ->
                logDomainError(error) { "Failed to get Payment methods" }

                throw DelayedRetryException(
                    reason = error.toUiText()?.let {
                        // The reason is null when the domain error has no UI text.
                        ApiOutcomes.UiMessageFailure(it)
                    }
                )
            },
            handleConnectivityError = { error ->
                if (Logger.isEnabled(LogLevel.WARN)) {
                    // Connectivity failures carry PlainFailure as their reason, with no message.
                    Logger.warn(this, "Failed to get Payment methods", error.throwable())
                }
                throw DelayedRetryException(
                    reason = ApiOutcomes.PlainFailure,
                )
            },
            handleUnexpectedError = { error ->
                if (Logger.isEnabled(LogLevel.ERROR)) {
                    Logger.error(this, "Failed to get Payment methods", error.throwable())
                }
                throw DelayedRetryException(
                    reason = error.throwable().message?.let {
                        // The throwable's raw message becomes the shown text; if that message is
                        // null, the reason is null.
                        ApiOutcomes.UiMessageFailure(UiText.fromString(it))
                    },
                )
            }
        )
    }

    private class PaymentMethodComparator : Comparator<PaymentMethod> {
        override fun compare(o1: PaymentMethod, o2: PaymentMethod): Int {
            // compareValues accepts null and ranks it before any non-null order value.
            return compareValues(o1.paymentMethodOrder(), o2.paymentMethodOrder())
        }
    }

    /**
     * A class with an [equals] that's (compared with the [==] operator) is always false.
     */
    private object AlwaysUnequal {
        /**
         * A MutableStateFlow skips a new value equal to its current one. Because this equals never
         * returns true, even reassigning the same object emits.
         */
        override fun equals(other: Any?): Boolean = false
    }
}
