/*
 * Wraps a possibly null value; null gives Optional.empty().
 */
package optional

import java.util.Optional

fun <T> ofNullable(value: T?): Optional<T & Any> = Optional.ofNullable(value)
