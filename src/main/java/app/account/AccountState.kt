/*
 * Holds the account screen's state: loading flag, profile texts, discount label and note flag,
 * optional discount sections, and whether deletion is offered.
 */
package app.account

import text.UiText

data class AccountState(
    val isLoading: Boolean = true,
    val primaryText: String = "",
    val primarySubtitle: UiText? = null,
    val secondaryValue: String? = null,
    val discountLabel: UiText = UiText.EMPTY,
    val showDiscountNote: Boolean = false,
    val sections: Sections? = null,
    val showDelete: Boolean = false,
) {
    /**
     * Null in the state when there are neither discounts nor a support address to show.
     */
    data class Sections(
        val items: List<Item>,
        val discount: String?,
    )

    data class Item(
        val title: UiText,
        val subtitle: UiText?,
    )
}
