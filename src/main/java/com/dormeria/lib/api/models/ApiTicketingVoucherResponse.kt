/*
 * A ticket the user holds: its status, price, validity window and ticket link, and whether it may
 * be renewed or cancelled.
 */
package com.dormeria.lib.api.models

import com.squareup.moshi.Json
import java.time.Instant

data class ApiTicketingVoucherResponse(
    val id: String,
    val status: Status,
    val title: String,
    val description: String?,
    val price: ApiTicketingPrice?,
    @Json(name = "valid_from") val validFrom: Instant?,
    @Json(name = "valid_until") val validUntil: Instant?,
    @Json(name = "ticket_url") val ticketUrl: String?,
    val renewable: Boolean,
    val cancellable: Boolean,
) {
    /**
     * A price as an integer amount with its currency string.
     */
    data class ApiTicketingPrice(val amount: Int, val currency: String)

    /**
     * Voucher states read from lowercase JSON strings. Moshi fails to parse any string outside
     * these.
     */
    enum class Status {
        @Json(name = "initiated") INITIATED,
        @Json(name = "issued") ISSUED,
        @Json(name = "redeemed") REDEEMED,
        @Json(name = "cancelled") CANCELLED,
        @Json(name = "unsupported") UNSUPPORTED,
    }
}
