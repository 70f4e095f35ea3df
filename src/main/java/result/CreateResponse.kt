package result

import outcome.Result2

/** The response built from an outcome: [onFailure] of its error or [onSuccess] of its value. */
inline fun <T, E, R> Result2<T, E>.createResponse(onFailure: (E) -> R, onSuccess: (T) -> R): R =
    when (this) {
        is Result2.Success -> onSuccess(value)
        is Result2.Failure -> onFailure(error)
    }
