package bookingoptions

/** A search filter the user set, under its [key]: a switch, a number or a text. */
sealed interface FilterOption {
    val key: String

    data class BooleanOption(override val key: String, val value: Boolean?) : FilterOption

    data class NumberOption(override val key: String, val value: Int?) : FilterOption

    data class TextOption(override val key: String, val value: String?) : FilterOption
}
