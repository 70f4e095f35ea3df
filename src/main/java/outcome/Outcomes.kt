/*
 * Builders and readers for Result2. Every builder, whether the Outcomes object, a top-level
 * function or a receiver extension, makes an ActionOutcomeSuccess or an ActionOutcomeFailure, so
 * the names are interchangeable. Nothing on the unused side lets a result widen to any Result2<T,
 * E>.
 */
package outcome

object Outcomes {
    fun <T> success(value: T): Result2<T, Nothing> = Result2.ActionOutcomeSuccess(value)

    fun <E> failure(error: E): Result2<Nothing, E> = Result2.ActionOutcomeFailure(error)
}

fun <T> success(value: T): Result2<T, Nothing> = Result2.ActionOutcomeSuccess(value)

fun <E> failure(error: E): Result2<Nothing, E> = Result2.ActionOutcomeFailure(error)

fun <E> failureOf(error: E): Result2<Nothing, E> = Result2.ActionOutcomeFailure(error)

fun <T> T.toSuccess(): Result2<T, Nothing> = Result2.ActionOutcomeSuccess(this)

fun <T> T.asSuccess(): Result2<T, Nothing> = Result2.ActionOutcomeSuccess(this)

fun <T> T.ok(): Result2<T, Nothing> = Result2.ActionOutcomeSuccess(this)

fun <T> T.succeed(): Result2<T, Nothing> = Result2.ActionOutcomeSuccess(this)

fun <E> E.toFailure(): Result2<Nothing, E> = Result2.ActionOutcomeFailure(this)

fun <E> E.err(): Result2<Nothing, E> = Result2.ActionOutcomeFailure(this)

/**
 * Any Failure yields null, and so does a Success whose value is itself null.
 */
fun <T> Result2<T, *>.getOrNull(): T? = (this as? Result2.Success)?.value

fun <T> Result2<T, *>.valueOrNull(): T? = getOrNull()

fun <T> outcomeOf(value: T): Result2<T, Nothing> = Result2.ActionOutcomeSuccess(value)
