/*
 * Helpers shared by the payment actions. They read UI text from API outcomes, chain Result2
 * values, read fields of payment-method responses, convert untyped API results into FetchResult,
 * and check whether the bootstrap supports a payment-method type.
 */
package app.payment2

import api.ApiOutcomes
import app.api.ApiResult
import app.api.ApiResultHandler
import com.dormeria.lib.api.models.ApiPaymentMethodResponse
import outcome.Result2
import text.UiText

/**
 * Null for every outcome except a Message.
 */
internal val ApiOutcomes.uiText: UiText?
    get() = (this as? ApiOutcomes.Message)?.text

/**
 * A failure is returned unchanged and next is not called; only a success value is passed on.
 */
internal inline fun <T, R, E> Result2<T, E>.chainSuccessSuspend(next: (T) -> Result2<R, E>): Result2<R, E> =
    when (this) {
        is Result2.Success -> next(value)
        is Result2.Failure -> this
    }

/**
 * The summary type's enum name in lower case.
 */
internal val ApiPaymentMethodResponse.paymentMethodType: String
    get() = summary.type.name.lowercase()

internal val ApiPaymentMethodResponse.paymentMethodId: String?
    get() = id

/**
 * The caller must pass an ApiResult, since the cast is not checked at runtime.
 */
@Suppress("UNCHECKED_CAST")
internal fun toFetchResult(result: Any?): FetchResult = (result as ApiResult<Any>).toPurchaseActionResult()

internal inline fun <T, R> ApiResultHandler.handle(
    outcome: ApiResult<T>,
    onSuccess: (T) -> R,
    onHttpError: (ApiResult.ApiOutcome.ApiErrorResponse) -> R,
    onConnectivityError: (ApiResult.ApiOutcome.ConnectivityFailure) -> R,
    onUnexpectedFailure: (ApiResult.ApiOutcome.UnexpectedFailure) -> R,
): R = handle(outcome, onSuccess, onHttpError, onConnectivityError, onUnexpectedFailure)

/**
 * True when any provider's entry lists the type among its paymentMethodTypes; with no providers it
 * is false.
 */
internal fun supports(bootstrap: com.dormeria.lib.api.models.ApiBootstrapResponse, type: payment.model.PaymentMethod.Type): Boolean =
    bootstrap.provider.paymentMethods.values.any { infos -> infos.any { type in it.paymentMethodTypes } }
