/*
 * Reads the support email from the feature flags response and maps each outcome of that call onto
 * a SupportEmailResult, logging every case that does not succeed.
 */
package support.email

import logging.Logger
import logging.logConnectivityError
import logging.logUnexpectedError
import app.api.CombinedApi
import app.api.handle
import app.api.logApiError
import support.email.SupportEmailRepository.SupportEmailResult

internal class SupportEmailRepositoryImpl(
    private val iokiService: CombinedApi,
) : SupportEmailRepository {
    override suspend fun fetchSupportEmail(): SupportEmailResult {
        // The address comes from the feature flag response, not from a dedicated endpoint.
        val apiResult = iokiService.getFeatureFlags()

        // Only a network error maps to ConnectivityError, while API errors and HTTP errors both
        // become Failure.
        return apiResult.handle(
            onSuccess = { response ->
                val email = response.supportEmail
                if (email.isNullOrBlank()) {
                    // A null, empty or whitespace-only address counts as a failure, so callers
                    // never receive a blank email.
                    Logger.error(tag = this, message = "Support Email is missing for this product")
                    SupportEmailResult.Failure
                } else {
                    SupportEmailResult.Success(email = email)
                }
            },
            onError = { response ->
                logApiError(this, response) { "error while getting support email" }
                SupportEmailResult.Failure
            },
            onNetworkError = {
                logConnectivityError(receiver = this, cause = it.cause)
                SupportEmailResult.ConnectivityError
            },
            onHttpError = {
                logUnexpectedError(receiver = this, cause = it.cause)
                SupportEmailResult.Failure
            },
        )
    }
}
