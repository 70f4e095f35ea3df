/*
 * Renews a ticketing voucher by running purchaseAction with the chosen payment method. Its
 * callback receives a nonce, builds a renew request from that method and nonce, and calls the API.
 * The FetchResult that comes back is mapped to a Result2 success or an ApiOutcomes error.
 */
package app.payment2

import kotlinx.coroutines.rx3.await
import kotlinx.coroutines.rx3.rxSingle
import androidx.fragment.app.Fragment
import app.api.CombinedApi
import com.dormeria.lib.api.models.ApiRenewTicketingVoucherRequest
import kotlinx.coroutines.Dispatchers
import api.ApiOutcomes
import payment.toRequest
import payment.model.PaymentMethod
import outcome.Outcomes
import outcome.Result2
import com.dormeria.lib.api.models.ApiTicketingVoucherResponse

class TicketingVoucherRenewer(
    private val purchaseAction: FlowLauncher,
    private val iokiService: CombinedApi,
) : TicketingVoucherRenewal {

    override suspend fun renewVoucher(id: String, fragment: Fragment, paymentMethod: PaymentMethod): Result2<ApiTicketingVoucherResponse, ApiOutcomes> {
        val fetchResult = (
            purchaseAction.launch(fragment, paymentMethod) { nonce ->
                val request = ApiRenewTicketingVoucherRequest(paymentMethod.toRequest(), nonce)
                // The callback returns a Single built by rxSingle on Dispatchers.IO, and the await
                // after launch suspends until a FetchResult is emitted.
                rxSingle(Dispatchers.IO) { toFetchResult(iokiService.renewTicketingVoucher(id, request)) }
            }.await()
        )
        return when (fetchResult) {
            FetchResult.ConnectivityError -> ApiOutcomes.RideResultFactory.connectivityError()
            is FetchResult.Success -> Outcomes.success(fetchResult.value as ApiTicketingVoucherResponse)
            is FetchResult.UnknownError -> {
                // The error message is used when present; a null message falls back to
                // unknownError().
                fetchResult.message?.let { ApiOutcomes.RideResultFactory.fromMessage(it) } ?: ApiOutcomes.RideResultFactory.unknownError()
            }
        }
    }
}
