package app.tickets

import text.UiText

/** One ticket (ticketing voucher) row of the tickets list. */
data class Ticket(
    val id: String,
    val title: String?,
    val subtitle: String?,
    val footer: String?,
    val status: UiText?,
    val isCancellable: Boolean,
    val isRenewable: Boolean,
    val url: String? = null,
)
