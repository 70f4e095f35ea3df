/*
 * Requests a Stripe setup intent from the API and turns the reply into either a deferred
 * confirmation step or an error text. On success, the card details and the returned client secret
 * become setup-intent params. The result then holds a suspend function that, given a Fragment,
 * passes those params to the PaymentLauncher. Every failure kind is logged and mapped to a
 * user-facing text, except the encoding case, which yields no text.
 */
package app.creditcard.flow

import androidx.fragment.app.Fragment as p_2
import app.api.ApiResult.ApiOutcome.ApiErrorResponse
import app.api.ApiResult.ApiOutcome.ConnectivityFailure
import app.api.ApiResult.ApiOutcome.UnexpectedFailure
import app.api.CombinedApi
import app.api.handle
import app.api.messageFor
import app.payment.stripe.PaymentLauncher
import card.CardDetails
import com.dormeria.lib.api.models.ApiStripeSetupIntentResponse
import logging.LogLevel
import logging.Logger
import logging.logConnectivity
import logging.logUnexpected
import outcome.Result2
import outcome.failureOf
import outcome.outcomeOf
import strings.StringRes
import text.UiText

class CreateCreditCardActionImpl(
    private val iokiService: CombinedApi,
    private val stripeAdapter: PaymentLauncher,
) : CreateCardUseCase {

    override suspend fun createCreditCardSetup(cardParams: CardDetails) =
        iokiService.createSetupIntent().handle(
            onSuccess = { mapSetupResponse(cardParams, it) },
            onApiError = { handleApiError(it) },
            onHttpError = { handleNetworkError(it) },
            onNoConnection = { handleNoConnection(it) },
            onEncodingError = { handleUnexpectedError(it) },
        )

    private fun mapSetupResponse(
        cardParams: CardDetails,
        it: ApiStripeSetupIntentResponse,
    ): Result2<suspend (p_2) -> Unit, UiText?> {
        val params = SetupIntentParamsFactory.create(cardParams, it.clientSecret)
        // Nothing reaches the launcher here; the call runs only when the returned function is
        // invoked with a Fragment.
        return outcomeOf { fragment -> stripeAdapter.handlePaymentMethod(fragment, params) }
    }

    private fun handleApiError(it: ApiErrorResponse): Result2<suspend (p_2) -> Unit, UiText?> {
        // The level check skips building the message string when warnings are not logged.
        if (Logger.isLoggable(LogLevel.WARN)) {
            Logger.logWarning(this, "error when creating credit card. HTTP ${it.code}", null)
        }
        // Falls back to the generic error text when no specific message can be derived from the
        // response.
        return failureOf(messageFor(it) ?: UiText.fromRes(StringRes.GENERIC_ERROR))
    }

    private fun handleNetworkError(it: ConnectivityFailure): Result2<suspend (p_2) -> Unit, UiText?> {
        logConnectivity(it.cause)
        return failureOf(UiText.fromRes(StringRes.NO_CONNECTION))
    }

    private fun handleNoConnection(it: UnexpectedFailure): Result2<suspend (p_2) -> Unit, UiText?> {
        logUnexpected(it.cause)
        return failureOf(UiText.fromRes(StringRes.GENERIC_ERROR))
    }

    private fun handleUnexpectedError(it: ApiErrorResponse.ErrorResponseBody): Result2<suspend (p_2) -> Unit, UiText?> {
        if (Logger.isLoggable(LogLevel.WARN)) {
            Logger.logWarning(this, "error when creating credit card. HTTP ${it.code}", null)
        }
        // Unlike the other handlers, this failure carries no text.
        return failureOf(null)
    }
}
