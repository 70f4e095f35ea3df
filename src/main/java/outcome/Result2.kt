package outcome

/**
 * Outcome of an action: a value, or an error. Success/Failure and ActionOutcomeSuccess/
 * ActionOutcomeFailure are the same two cases; `Success(x)` and `Failure(e)` build them.
 */
sealed class Result2<out T, out E> {
    sealed class Success<out T> : Result2<T, Nothing>() {
        abstract val value: T
        val result: T get() = value
        val data: T get() = value

        companion object {
            operator fun <T> invoke(value: T): Success<T> = ActionOutcomeSuccess(value)
        }
    }

    sealed class Failure<out E> : Result2<Nothing, E>() {
        abstract val error: E
        val value: E get() = error

        companion object {
            operator fun <E> invoke(error: E): Failure<E> = ActionOutcomeFailure(error)
        }
    }

    data class ActionOutcomeSuccess<out T>(override val value: T) : Success<T>()

    data class ActionOutcomeFailure<out E>(override val error: E) : Failure<E>() {
        val outcome: E = error
    }

    inline fun <R> map(transform: (T) -> R): Result2<R, E> = when (this) {
        is Success -> ActionOutcomeSuccess(transform(value))
        is Failure -> this
    }
}
