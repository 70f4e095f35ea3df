/*
 * Requests a PayPal client token from the combined API and turns the ApiResult into a Result2
 * holding either the token string or an ApiOutcomes failure. ApiResultHandler.handle picks one of
 * four callbacks, and each failure callback logs before building the matching failure value.
 */
package app.payment2

import api.ApiOutcomes
import app.api.ApiResult
import app.api.ApiResultHandler
import app.api.CombinedApi
import logging.LogLevel
import logging.Logger
import outcome.Result2
import outcome.success

class PaypalClientTokenService(
  private val iokiService: CombinedApi,
) : SuspendTask {

  override suspend fun run(): Result2<String, ApiOutcomes> {
    val result = iokiService.getPaypalClientToken()

    return ApiResultHandler.handle(
      result,
      onSuccess = { tokenResult -> success(tokenResult.clientToken) },
      onApiError = { response ->
        logFailedRequest(response)
      },
      onUnexpectedFailure = { response ->
        logServerFailure(response)
      },
      onConnectivityFailure = { reason ->
        logNetworkFailure(reason)
      },
    )
  }

  private fun logFailedRequest(ApiResult: ApiResult.ApiOutcome.ApiErrorResponse): Result2<String, ApiOutcomes> {
    ApiResultHandler.logFailure(this, ApiResult) {
      "Failed to create paypal client token"
    }

    // An API error carrying a user message becomes apiError with that message; without one it
    // falls back to unexpectedFailure.
    return ApiResultHandler.userMessage(ApiResult)
      ?.let { ApiOutcomes.RideResultFactory.apiError(it) }
      ?: ApiOutcomes.RideResultFactory.unexpectedFailure()
  }

  private fun logNetworkFailure(ApiResult: ApiResult.ApiOutcome.ConnectivityFailure): Result2<String, ApiOutcomes> {
    // Connectivity failures log at WARN, while unexpected server failures below log at ERROR; both
    // pass the throwable to the logger.
    if (Logger.isEnabled(LogLevel.WARN)) {
      Logger.warn(this, "Failed to create paypal payment method.", ApiResult.throwable)
    }

    return ApiOutcomes.RideResultFactory.connectivityFailure()
  }

  private fun logServerFailure(ApiResult: ApiResult.ApiOutcome.UnexpectedFailure): Result2<String, ApiOutcomes> {
    if (Logger.isEnabled(LogLevel.ERROR)) {
      Logger.error(this, "Failed to create paypal client token", ApiResult.throwable)
    }

    return ApiOutcomes.RideResultFactory.unexpectedFailure()
  }
}
