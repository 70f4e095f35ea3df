/*
 * Kotlin helpers that turn a java.util.Optional into a nullable value or back again. An empty
 * Optional yields null, and wrapping null yields an empty Optional.
 */
package optional

import java.util.Optional

val <T> Optional<out T?>.unwrap: T?
    get() = getOrNull

val <T> Optional<out T?>.getOrNull: T?
    get() = orElse(null)

fun <T> Optional<out T?>.getOrNull(): T? = orElse(null)

fun <T> Optional<out T?>.unwrap(): T? = orElse(null)

/**
 * An Optional never holds null, so this matches !isPresent.
 */
val <T> Optional<out T?>.isEmpty: Boolean
    get() = getOrNull == null

fun <T> T.toOptional(): Optional<T & Any> = Optional.ofNullable(this)

fun <T> T.asOptional(): Optional<T> = Optional.ofNullable(this) as Optional<T>

fun <T> Optional<T>.orNull(): T? = orElse(null)

fun <T> Optional<T>.isAbsent(): Boolean = !isPresent
