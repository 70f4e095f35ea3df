package app.booking

import options.Option

/** What a ride option is for, as far as its row tells: switched on, counted, or written. */
enum class OptionPurpose { SWITCH, COUNT, TEXT }

val Option.contentPurpose: OptionPurpose
    get() = when (this) {
        is Option.Toggle -> OptionPurpose.SWITCH
        is Option.Number -> OptionPurpose.COUNT
        is Option.Text -> OptionPurpose.TEXT
    }

fun OptionPurpose.toIcon(): Int = when (this) {
    OptionPurpose.SWITCH -> R.drawable.ic_option_switch
    OptionPurpose.COUNT -> R.drawable.ic_option_count
    OptionPurpose.TEXT -> R.drawable.ic_option_text
}
