package app.ticketing.voucher

import app.api.CombinedApi
import outcome.Result2
import outcome.err
import outcome.ok
import text.UiText
import app.ticketing.model.TicketingVoucherModel

/**
 * Loads ticketing vouchers from the API and maps them to domain models.
 * Handles fetching all pages of vouchers and converting API responses to UI models.
 */
internal class TicketingVoucherListLoader(
    private val iokiService: CombinedApi,
    private val formatTicketingVoucherAction: VoucherModelMapper,
) : LoadTicketingVouchersAction {
    /**
     * Loads all ticketing vouchers and maps them to domain models.
     * Fetches all paginated data from the API.
     *
     * @return Result with list of ticketing vouchers or an error
     */
    override suspend fun loadVouchers(): Result2<List<TicketingVoucherModel>, UiText> {
        val (apiVouchers, error) = iokiService.fetchAllPages(
            paginationField = { service, page ->
                service.getActiveUserTicketingVouchers(
                    page,
                )
            },
        )

        // Any fetched vouchers are returned as success, and a pagination error that came with them
        // is dropped.
        return if (apiVouchers.isNotEmpty()) {
            apiVouchers.map { apiVoucher ->
                formatTicketingVoucherAction.toVoucherModel(
                    apiTicket = apiVoucher,
                )
            }.ok()
        } else {
            // An empty result counts as an error only when one was reported. Otherwise it is a
            // successful empty list.
            error?.err() ?: emptyList<TicketingVoucherModel>().ok()
        }
    }
}
