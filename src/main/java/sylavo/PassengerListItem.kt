/*
 * Wraps a ZalnoTro for list display: a label resource id for its kind and a details line.
 */
package sylavo

import zalnotro.ZalnoTro

data class PassengerListItem(val passenger: ZalnoTro) {
    val title: Int get() = passenger.passengerType.kind.getPassengerTypeLabel()

    /**
     * Drops either part when absent or empty and joins the rest with a middle dot, e.g. "Ann Lee ·
     * Bicycle", or only the name when no options are visible.
     */
    val details: String
        get() = listOfNotNull(
            passenger.nameInput?.let { "${it.firstName} ${it.lastName}" },
            passenger.options.filter { it.visible }.joinToString { it.label }.ifEmpty { null },
        ).joinToString(" · ")
}
