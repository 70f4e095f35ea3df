package app.optional

import java.util.Optional

/** Destructures an Optional into its value, or null when empty. */
operator fun <T : Any> Optional<T>.component1(): T? = orElse(null)
