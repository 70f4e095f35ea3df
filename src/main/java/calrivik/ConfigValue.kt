/*
 * Concrete purchase and redemption options, one data class per kind of value. Each class
 * implements the matching PurchaseOption interface, so the renderers work on the interface while
 * the view model copies these classes. Every kind carries an id, a title and isEnabled, and a null
 * value means unset. The date kinds keep the picked Instant and a zone next to the text that is
 * already formatted for display.
 */
package calrivik

import java.time.Instant
import java.time.ZoneId

/** The value of one purchase or redemption option of a ticketing product, by its kind. */
sealed class ConfigValue : PurchaseOption {
    /**
     * Only enabled options go into the raw values sent with a purchase.
     */
    abstract val isEnabled: Boolean

    data class BooleanValue(
        override val id: String,
        override val title: String,
        override val isEnabled: Boolean,
        override val value: Boolean?,
    ) : ConfigValue(), PurchaseOption.BooleanOption

    data class IntValue(
        override val id: String,
        override val title: String,
        override val isEnabled: Boolean,
        override val value: Int?,
    ) : ConfigValue(), PurchaseOption.IntOption

    data class FloatValue(
        override val id: String,
        override val title: String,
        override val isEnabled: Boolean,
        override val value: Float?,
    ) : ConfigValue(), PurchaseOption.FloatOption

    data class StringValue(
        override val id: String,
        override val title: String,
        override val isEnabled: Boolean,
        override val value: String?,
    ) : ConfigValue(), PurchaseOption.StringOption

    data class ChoiceValue(
        override val id: String,
        override val title: String,
        override val isEnabled: Boolean,
        override val items: List<ChoiceOption>,
        override val selected: ChoiceOption?,
    ) : ConfigValue(), PurchaseOption.DropdownOption {
        /**
         * When a purchase is sent, the choice's value goes in its place; the label is only for
         * display.
         */
        data class ChoiceOption(val value: String, val label: String)
    }

    /**
     * date is the picked moment and dateText is what the field shows. constraint limits the days
     * the picker offers.
     */
    data class InstantValue(
        override val id: String,
        override val title: String,
        override val isEnabled: Boolean,
        val date: Instant?,
        override val dateText: String?,
        val zoneId: ZoneId,
        override val constraint: PurchaseOption.DateOption.BooleanValue,
    ) : ConfigValue(), PurchaseOption.DateOption

    data class ZonedTimeValue(
        override val id: String,
        override val title: String,
        override val isEnabled: Boolean,
        val date: Instant?,
        override val dateText: String?,
        val time: Pair<Int, Int>?,
        val zoneId: ZoneId,
    ) : ConfigValue(), PurchaseOption.DateTimeOption {
        /**
         * Zero-padded 24-hour text: for example, (9, 5) becomes "09:05".
         */
        override val timeText: String? get() = time?.let { (hour, minute) -> "%02d:%02d".format(hour, minute) }
    }
}
