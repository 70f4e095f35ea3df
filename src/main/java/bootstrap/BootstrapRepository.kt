/*
 * Loads the app's bootstrap configuration and legal info from the combined API, mapping API
 * outcomes into this class's Result. Success wraps the response. Failures split into unauthorized,
 * server error, and an error with an optional message.
 */
package bootstrap

import app.api.ApiResult
import app.api.CombinedApi
import com.dormeria.lib.api.models.ApiBootstrapResponse
import com.dormeria.lib.api.models.ApiLegalInfoResponse
import text.UiText

class BootstrapRepository(private val iokiService: CombinedApi) {

    sealed class Result {
        /**
         * Null unless this result is a Success.
         */
        val provider: ApiBootstrapResponse.Provider? get() = (this as? Success)?.value?.provider

        data class Success(val value: ApiBootstrapResponse) : Result() {
            val response get() = value
            val bootstrap get() = value
            val payload get() = value
            val data get() = value

            fun onLoaded() = value
        }

        sealed class Failure : Result() {
            open class Error(val message: UiText?) : Failure() {
                data object NoMessage : Error(null)
            }

            data object Unauthorized : Failure()
            data object ServerError : Failure()
        }
    }

    /**
     * 401 is checked first, so it yields Unauthorized even when a message is present. Another
     * error whose body has a message gives Error with that text, for example 403 with "x". Other
     * errors and connectivity failures give NoMessage, and unexpected failures give ServerError.
     */
    suspend fun bootstrap(): Result = when (val result = iokiService.getBootstrap()) {
        is ApiResult.Success -> Result.Success(result.data)
        is ApiResult.ApiOutcome.ApiErrorResponse -> when {
            result.code == 401 -> Result.Failure.Unauthorized
            result is ApiResult.ApiOutcome.ApiErrorResponse.ErrorResponseBody && result.message != null ->
                Result.Failure.Error(UiText.fromString(result.message))
            else -> Result.Failure.Error.NoMessage
        }
        is ApiResult.ApiOutcome.ConnectivityFailure -> Result.Failure.Error.NoMessage
        is ApiResult.ApiOutcome.UnexpectedFailure -> Result.Failure.ServerError
    }

    /**
     * Each of these delegates to bootstrap(). Nothing in this class caches, so each call asks the
     * API again.
     */
    suspend fun fetchBootstrap() = bootstrap()

    suspend fun getBootstrap() = bootstrap()

    suspend fun loadBootstrap() = bootstrap()

    suspend fun fetch() = bootstrap()

    suspend fun load() = bootstrap()

    /**
     * Null for any non-success result, or when the data is of another type.
     */
    suspend fun legalInfo(): ApiLegalInfoResponse? =
        (iokiService.getLegalInfo() as? ApiResult.Success<*>)?.data as? ApiLegalInfoResponse
}

suspend fun BootstrapRepository.fetch() = bootstrap()

suspend fun BootstrapRepository.loadBootstrap() = bootstrap()

suspend fun BootstrapRepository.fetchBootstrap() = bootstrap()
