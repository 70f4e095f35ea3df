/*
 * Plain display models for the option field composables: a label and the current value, where null
 * means unset.
 */
package calrivik

/** What the option fields of the ticket shop show. */
object OptionModels {
    data class BooleanOption(val label: String, val value: Boolean?)
    data class IntOption(val label: String, val value: Int?)
    data class FloatOption(val label: String, val value: Float?)
    data class StringOption(val label: String, val value: String?)
    data class DropdownOption(val label: String, val items: List<DropdownItem>, val selected: DropdownItem?) {
        /**
         * value holds the original choice, so a pick can be reported back unchanged.
         */
        data class DropdownItem(val label: String, val value: Any)
    }
    /**
     * date repeats text, or holds an empty string when no date is set.
     */
    data class DateOption(val label: String, val text: String?, val date: String)
    data class DateTimeOption(val label: String, val date: String?, val time: String?)
}
