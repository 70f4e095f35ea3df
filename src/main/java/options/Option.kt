/*
 * Models a booking option as a serializable sealed hierarchy of toggle, number and text kinds,
 * each with optional details. The top-level extensions switch on the concrete kind to decide
 * selection and to copy in a new value.
 */
package options

import java.io.Serializable

sealed interface Option : Serializable {
    val key: String
    val label: String
    val value: Any?
    val visible: Boolean
    val details: Details?

    data class Toggle(
        override val key: String,
        override val label: String,
        override val value: Boolean?,
        override val visible: Boolean = true,
        override val details: Details? = null,
    ) : Option

    /**
     * Among the kinds here, only Number implements Choice.
     */
    sealed interface Choice : Option

    data class Number(
        override val key: String,
        override val label: String,
        override val value: Int?,
        override val visible: Boolean = true,
        override val details: Details? = null,
    ) : Choice

    typealias Numeric = Number

    typealias Checkbox = Toggle

    data class Text(
        override val key: String,
        override val label: String,
        override val value: String?,
        override val visible: Boolean = true,
        override val details: Details? = null,
    ) : Option

    data class Details(val title: String?, val subtitle: String?, val target: Target?) : Serializable {
        data class Target(val label: String, val url: String) : Serializable
    }
}

/**
 * A null value counts as unselected. A Number of 0 or null is off and 3 is on, and a Text value
 * needs at least one non-whitespace character.
 */
fun Option.isSelected(): Boolean =
    when (this) {
        is Option.Toggle -> value == true
        is Option.Number -> (value ?: 0) > 0
        is Option.Text -> !value.isNullOrBlank()
    }

fun Option.isVisible(): Boolean = visible

/**
 * The value must match the kind; for example, passing a String to a Toggle throws
 * ClassCastException.
 */
fun Option.withValue(value: Any): Option =
    when (this) {
        is Option.Toggle -> copy(value = value as Boolean)
        is Option.Number -> copy(value = value as Int)
        is Option.Text -> copy(value = value as String)
    }
