package support.email

import logging.Logger
import logging.logConnectivityError
import logging.logUnexpectedError
import app.api.CombinedApi
import app.api.handle
import app.api.logApiError

internal class SupportEmailRepositoryImpl(
    private val iokiService: CombinedApi,
) : SupportEmailRepository {
    /**
     * Connectivity problems map to their own result, and every other error collapses into Failure.
     */
    override suspend fun fetchSupportEmail(): SupportEmailResult {
        val apiResult = iokiService.getFeatureFlags()

        return apiResult.handle(
            onSuccess = { response ->
                val email = response.supportEmail
                if (email.isNullOrBlank()) {
                    Logger.error(tag = this, message = "Support Email is missing for this product")
                    SupportEmailResult.Failure
                } else {
                    SupportEmailResult.Success(email = email)
                }
            },
            onApiError = { response ->
                logApiError(receiver = this, response = response) { "error while getting support email" }
                SupportEmailResult.Failure
            },
            onConnectivityError = {
                logConnectivityError(receiver = this, cause = it.cause)
                SupportEmailResult.ConnectivityError
            },
            onUnexpectedError = {
                logUnexpectedError(receiver = this, cause = it.cause)
                SupportEmailResult.Failure
            },
        )
    }
}
