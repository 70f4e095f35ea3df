package app.util3

import dg.j_2
import dg.n_2
import dg.o_2
import optional.getOrNull
import java.util.Optional

/**
 * Flat-maps each value through [mapper]: non-null results are emitted, null results complete empty.
 */
fun j_2<Any>.flatMapSingleNullable(mapper: Function1<Any, Any?>): j_2<Any> =
    f { value -> mapNullableToSingle(mapper, value) }

/**
 * Observable analog of [flatMapSingleNullable]: non-null results are emitted, null results are skipped.
 */
fun o_2<Any>.flatMapMaybeNullable(mapper: Function1<Any, Any?>): o_2<Any> =
    M { value -> mapNullableToMaybe(mapper, value) }

/**
 * mapper runs once per value; a null result selects j_2.e(), and any other result is passed to
 * j_2.h.
 */
private fun mapNullableToMaybe(mapper: Function1<Any, Any?>, value: Any): n_2<Any> = value.let(mapper)?.let(j_2<Any>::h) ?: j_2.e()

/**
 * Same body as mapNullableToMaybe; the j_2 overload depends on it.
 */
private fun mapNullableToSingle(mapper: Function1<Any, Any?>, value: Any): n_2<Any> = value.let(mapper)?.let(j_2<Any>::h) ?: j_2.e()

/**
 * Unwraps an `Optional<T>` emission by treating present values as emitted and absent values as empty completion.
 */
fun o_2<Optional<Any>>.flatMapOptionalMaybe(): o_2<Any> = M(::unwrapOptional)

private fun unwrapOptional(it: Optional<Any>): n_2<Any> = optionalToSingle(it)

/**
 * An empty Optional maps to empty, getOrNull then yields null, so j_2.e() is returned.
 */
private fun optionalToSingle(optional: Optional<Any>): j_2<Any> = optional.map(::justSingle).getOrNull() ?: j_2.e()

private fun justSingle(o: Any): j_2<Any> = j_2.h(o)
