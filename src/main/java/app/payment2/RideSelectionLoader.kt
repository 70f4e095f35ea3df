/*
 * Loads a page of ride search results as an RxJava Single of FetchResult, optionally running a
 * purchase step for the chosen payment method first. launch picks the path. startSelection runs
 * the suspending searchRides call inside rxSingle and hands its return value to toFetchResult.
 */
package app.payment2

import kotlinx.coroutines.Dispatchers
import androidx.fragment.app.Fragment
import app.api.CombinedApi
import payment.model.PaymentMethod
import io.reactivex.rxjava3.core.Single as u_2

class RideSelectionLoader(
    private val purchaseAction: FlowLauncher,
    private val iokiService: CombinedApi,
) : ListFlowLauncher {

    override fun launch(
        hostFragment: Fragment,
        paymentMethod: PaymentMethod?,
        rideId: String,
        passengerSelections: List<String>,
        page: Int,
        pageSize: Int,
    ): u_2<FetchResult> = when (paymentMethod) {
        // Without a payment method the selection starts right away, otherwise once the purchase action hands over its id.
        null -> startSelection(rideId, passengerSelections, page, pageSize, null)
        else -> purchaseAction.launch(hostFragment, paymentMethod) { mandateId -> startSelection(rideId, passengerSelections, page, pageSize, mandateId) }
    }

    /**
     * Dispatchers.Unconfined runs the coroutine on whichever thread subscribes to the Single, so
     * no search happens before subscription. mandateId is null on the path without a payment
     * method.
     */
    private fun startSelection(
        rideId: String,
        passengerSelections: List<String>,
        page: Int,
        pageSize: Int,
        mandateId: String?,
    ): u_2<FetchResult> = kotlinx.coroutines.rx3.rxSingle(
        Dispatchers.Unconfined
    ) { toFetchResult(iokiService.searchRides(rideId, passengerSelections, page, pageSize, mandateId)) }
}
