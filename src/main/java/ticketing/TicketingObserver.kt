package ticketing

import app.api.ApiResult
import app.api.CombinedApi
import com.dormeria.lib.api.models.ApiTicketingVoucherResponse
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flow

/** The latest state of a ticketing voucher, as long as it is observed. */
interface TicketingObserver {
    fun observeVoucher(voucherId: String): Flow<ApiTicketingVoucherResponse>
}

/** Loads the voucher now and then every [intervalMillis]; failed loads are skipped, repeats dropped. */
class PollingTicketingObserver(
    private val api: CombinedApi,
    private val intervalMillis: Long = 30_000,
) : TicketingObserver {
    override fun observeVoucher(voucherId: String): Flow<ApiTicketingVoucherResponse> = flow {
        while (true) {
            (api.getTicketingVoucher(voucherId) as? ApiResult.Success)?.let { emit(it.data) }
            delay(intervalMillis)
        }
    }.distinctUntilChanged()
}
