package calrivik

import java.time.Instant

/** An option of a ticketing product as the shop shows it; [ConfigValue] holds each kind. */
sealed interface PurchaseOption {
    val id: String
    val title: String

    /** Whether an option belongs to the purchase or to the redemption of the ticket. */
    enum class OptionType { PURCHASE, REDEMPTION }

    sealed interface BooleanOption : PurchaseOption {
        val value: Boolean?
    }

    sealed interface IntOption : PurchaseOption {
        val value: Int?
    }

    sealed interface FloatOption : PurchaseOption {
        val value: Float?
    }

    sealed interface StringOption : PurchaseOption {
        val value: String?
    }

    sealed interface DropdownOption : PurchaseOption {
        val items: List<ConfigValue.ChoiceValue.ChoiceOption>
        val selected: ConfigValue.ChoiceValue.ChoiceOption?
    }

    sealed interface DateOption : PurchaseOption {
        val dateText: String?
        val constraint: BooleanValue

        /** Which days the date picker offers. */
        enum class BooleanValue { NONE, FUTURE, PAST }
    }

    sealed interface DateTimeOption : PurchaseOption {
        val dateText: String?
        val timeText: String?
    }
}

internal fun selectedDate(option: PurchaseOption): Instant? = (option as ConfigValue).getInstant()

internal fun selectedTime(option: PurchaseOption): Pair<Int, Int>? = (option as ConfigValue).getTime()
