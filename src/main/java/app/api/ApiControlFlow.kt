package app.api

/**
 * Runs a request that the backend may refuse with a conflict (409): the handler throws
 * [ConflictSignal], the input is fetched again and the request is sent once more, up to the given
 * number of retries.
 */
object ApiControlFlow {
    object ConflictSignal : RuntimeException("Conflict") {
        private fun readResolve(): Any = ConflictSignal
    }

    suspend fun <I, R> execute(
        request: suspend () -> I,
        action: suspend () -> I,
        onSuccess: suspend (I) -> R,
        onUnknownFailure: suspend () -> R,
        retries: Int,
    ): R {
        var input = request()
        repeat(retries + 1) { attempt ->
            try {
                return onSuccess(input)
            } catch (conflict: ConflictSignal) {
                if (attempt < retries) input = action()
            }
        }
        return onUnknownFailure()
    }

    suspend fun <I, R> executeWithVersion(
        request: suspend () -> I,
        action: suspend () -> I,
        onSuccess: suspend (I) -> R,
        onUnknownFailure: suspend () -> R,
    ): R = execute(request, action, onSuccess, onUnknownFailure, 1)
}
