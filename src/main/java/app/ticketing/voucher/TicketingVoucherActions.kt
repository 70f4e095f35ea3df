/*
 * Maps API voucher responses to TicketingVoucherModel and loads every page of a paged API call. It
 * also declares the contracts for loading and cancelling vouchers and for mapping one voucher.
 * Loading yields the models or an error text, and cancelling yields Unit or the API outcome.
 */
package app.ticketing.voucher

import api.ApiOutcomes
import app.api.ApiResult
import app.api.CombinedApi
import app.api.errorMessage
import app.money.Money
import app.ticketing.model.TicketingVoucherModel
import com.dormeria.lib.api.models.ApiTicketingVoucherResponse
import outcome.Result2
import strings.StringRes
import text.UiText
import java.time.Instant

internal interface LoadTicketingVouchersAction {
    suspend fun loadVouchers(): Result2<List<TicketingVoucherModel>, UiText>
}

internal interface CancelTicketingVoucherAction {
    suspend fun cancelVoucher(voucherId: String): Result2<Unit, ApiOutcomes>
}

internal interface VoucherModelMapper {
    fun toVoucherModel(apiTicket: ApiTicketingVoucherResponse): TicketingVoucherModel
}

/**
 * Formatting is injected. A missing price leaves priceText null, and formatPeriod gets both bounds
 * as given, nulls included, and decides itself whether there is a text.
 */
internal fun ApiTicketingVoucherResponse.toVoucherModel(
    formatMoneyAction: (Money) -> UiText,
    formatPeriod: (Instant?, Instant?) -> UiText?,
): TicketingVoucherModel = TicketingVoucherModel(
    id = id,
    title = title,
    description = description,
    priceText = price?.let { formatMoneyAction(Money(it.amount, it.currency)) },
    validityText = formatPeriod(validFrom, validUntil),
    status = status,
    ticketUrl = ticketUrl,
    isRenewable = renewable,
    isCancellable = cancellable,
)

/**
 * Loads pages 1, 2, ... until a page comes back empty. A failing page ends the loading: the items
 * of the pages before it are returned with the error's text.
 */
internal suspend fun <T> CombinedApi.fetchAllPages(
    paginationField: suspend (CombinedApi, Int) -> ApiResult<List<T>>,
): Pair<List<T>, UiText?> {
    val items = mutableListOf<T>()
    var page = 1
    while (true) {
        // Example: pages 1 and 2 give three and two items, then page 3 fails on connectivity; the
        // result is those five items with the generic error text. An error response uses its own
        // text when errorMessage() gives one.
        when (val result = paginationField(this, page)) {
            is ApiResult.Success -> if (result.data.isEmpty()) return items to null else items += result.data
            is ApiResult.ApiOutcome.ApiErrorResponse ->
                return items to (result.errorMessage() ?: UiText.fromResource(StringRes.ERROR_MSG_BODY))
            is ApiResult.ApiOutcome.ConnectivityFailure, is ApiResult.ApiOutcome.UnexpectedFailure ->
                return items to UiText.fromResource(StringRes.ERROR_MSG_BODY)
        }
        page++
    }
}
