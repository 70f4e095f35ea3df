/*
 * Extension form that wraps any receiver through asOptional.
 */
package optional

import java.util.Optional

fun <T> T.ofNullable(): Optional<T> = asOptional()
