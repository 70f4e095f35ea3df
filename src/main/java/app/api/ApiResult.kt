/*
 * Outcome of one backend call: either Success with its data, or an ApiOutcome. An ApiOutcome is an
 * error response (a bare StatusError or an ErrorResponseBody with code and message), a
 * ConnectivityFailure or an UnexpectedFailure. ApiOutcome extends ApiResult<Nothing>, and T is
 * covariant, so any failure fits every ApiResult<T>.
 */
package app.api

sealed class ApiResult<out T> {
    data class Success<out T>(val data: T) : ApiResult<T>()

    sealed class ApiOutcome : ApiResult<Nothing>() {
        sealed class ApiErrorResponse : ApiOutcome() {
            abstract val code: Int

            val statusCode get() = code

            data class StatusError(override val code: Int) : ApiErrorResponse()

            data class ErrorResponseBody(
                override val code: Int,
                val errorCode: String?,
                val message: String?,
            ) : ApiErrorResponse()
        }

        /**
         * error, cause, exception and exception() all return throwable; equality follows
         * Throwable's, which is identity.
         */
        data class ConnectivityFailure(val throwable: Throwable) : ApiOutcome() {
            val error get() = throwable
            val cause get() = throwable
            val exception get() = throwable

            fun exception() = throwable
        }

        data class UnexpectedFailure(val throwable: Throwable) : ApiOutcome() {
            val error get() = throwable
            val cause get() = throwable
            val exception get() = throwable

            fun exception() = throwable
        }
    }
}
