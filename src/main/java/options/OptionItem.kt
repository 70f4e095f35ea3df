/*
 * Rows of an options list: an option shown alone or under a group label, a passenger category with
 * its selected flag, or a submit row with a title, an icon and the option it acts on.
 */
package options

import text.UiText

sealed interface OptionItem {
    sealed interface Option : OptionItem {
        /**
         * The nested Option interface shadows options.Option, so its members must name the outer
         * type in full.
         */
        val option: options.Option

        data class Simple(override val option: options.Option) : Option
        data class Grouped(override val option: options.Option, val group: String) : Option
    }

    data class Passenger(val passengerType: PassengerCategory, val selected: Boolean) : OptionItem

    sealed interface SubmitRequest : OptionItem {
        val title: UiText
        val icon: Int
        val option: options.Option

        data class Plain(override val title: UiText, override val icon: Int, override val option: options.Option) :
            SubmitRequest
        data class LinkItem(override val title: UiText, override val icon: Int, override val option: options.Option) :
            SubmitRequest
    }
}
