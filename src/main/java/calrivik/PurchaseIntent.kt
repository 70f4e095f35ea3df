/*
 * The user's actions in the shop. Each carries what TicketShopFragment.handleIntent needs to route
 * it to the view model or to a picker.
 */
package calrivik

import java.time.Instant

/** What the user does in the ticket shop. */
sealed interface PurchaseIntent {
    data class TicketClicked(val slug: String) : PurchaseIntent
    /**
     * The class of value depends on the option kind; type says whether the option is in the
     * purchase or the redemption list.
     */
    data class FieldChanged(val id: String, val value: Any, val type: PurchaseOption.OptionType) : PurchaseIntent
    /**
     * date and constraint set the picker's first day and its bounds.
     */
    data class DateClicked(
        val id: String,
        val date: Instant?,
        val title: String,
        val constraint: PurchaseOption.DateOption.BooleanValue,
        val type: PurchaseOption.OptionType,
    ) : PurchaseIntent
    /**
     * When time is null, the picker starts at 12:00.
     */
    data class TimeClicked(val id: String, val time: Pair<Int, Int>?, val title: String, val type: PurchaseOption.OptionType) : PurchaseIntent
    data class BuyClicked(val slug: String) : PurchaseIntent
    /**
     * handleIntent ignores the carried method and lets the view model decide what to offer.
     */
    data class PaymentMethodClicked(val paymentMethod: PaymentMethod?) : PurchaseIntent
}
