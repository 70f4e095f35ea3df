package app.ticketing.model

import com.dormeria.lib.api.models.ApiTicketingVoucherResponse
import text.UiText

/** A ticketing voucher as the tickets screens show it. */
data class TicketingVoucherModel(
    val id: String,
    val title: String,
    val description: String?,
    val priceText: UiText?,
    val validityText: UiText?,
    val status: ApiTicketingVoucherResponse.Status,
    val ticketUrl: String?,
    val isRenewable: Boolean,
    val isCancellable: Boolean,
)
