package app.util3

import io.reactivex.rxjava3.core.Maybe as j_2
import io.reactivex.rxjava3.core.MaybeSource as n_2
import io.reactivex.rxjava3.core.Observable as o_2
import optional.getOrNull
import java.util.Optional

/**
 * Flat-maps each value through [mapper]: non-null results are emitted, null results complete empty.
 */
fun j_2<Any>.flatMapSingleNullable(mapper: Function1<Any, Any?>): j_2<Any> =
    flatMap { value -> mapNullableToSingle(mapper, value) }

/**
 * Observable analog of [flatMapSingleNullable]: non-null results are emitted, null results are skipped.
 */
fun <T : Any, R : Any> o_2<T>.flatMapMaybeNullable(mapper: (T) -> R?): o_2<R> =
    flatMapMaybe { value -> mapNullableToMaybe(mapper, value) }

/**
 * mapper runs once per value; a null result selects j_2.empty(), and any other result is passed to
 * j_2.just.
 */
private fun <T : Any, R : Any> mapNullableToMaybe(mapper: (T) -> R?, value: T): n_2<R> = value.let(mapper)?.let { j_2.just(it) } ?: j_2.empty()

/**
 * Same body as mapNullableToMaybe; the j_2 overload depends on it.
 */
private fun mapNullableToSingle(mapper: Function1<Any, Any?>, value: Any): n_2<Any> = value.let(mapper)?.let(j_2<Any>::just) ?: j_2.empty()

/**
 * Unwraps an `Optional<T>` emission by treating present values as emitted and absent values as empty completion.
 */
fun o_2<Optional<Any>>.flatMapOptionalMaybe(): o_2<Any> = flatMapMaybe(::unwrapOptional)

private fun unwrapOptional(it: Optional<Any>): n_2<Any> = optionalToSingle(it)

/**
 * An empty Optional maps to empty, getOrNull then yields null, so j_2.empty() is returned.
 */
private fun optionalToSingle(optional: Optional<Any>): j_2<Any> = optional.map(::justSingle).getOrNull() ?: j_2.empty()

private fun justSingle(o: Any): j_2<Any> = j_2.just(o)
