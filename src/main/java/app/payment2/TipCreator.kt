/*
 * Creates a ride tip through the FlowLauncher, which runs the payment flow and supplies a redirect
 * intent id used to build the tip request. The API call is wrapped as a cold Single.
 */
package app.payment2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.rx3.rxSingle
import app.api.CombinedApi
import com.dormeria.lib.api.models.ApiCreateTipRequest
import androidx.fragment.app.Fragment
import io.reactivex.rxjava3.core.Single as u_2
import payment.model.PaymentMethod
import payment.toRequest

internal class TipCreator(
    private val iokiService: CombinedApi,
    private val purchaseAction: FlowLauncher,
) : TipLauncher {
    /**
     * Single.defer postpones starting the payment flow until subscription, so each subscriber
     * launches its own flow rather than sharing one started at call time.
     */
    override fun launch(
        hostFragment: Fragment,
        rideId: String,
        tipInCents: Int,
        paymentMethod: PaymentMethod,
    ) = u_2.defer {
        startTipPayment(hostFragment, paymentMethod, tipInCents, rideId)
    }

    private fun startTipPayment(
        hostFragment: Fragment,
        paymentMethod: PaymentMethod,
        tipInCents: Int,
        rideId: String,
    ) = purchaseAction.launch(hostFragment, paymentMethod) { paypalRedirectIntentId ->
        ApiCreateTipRequest(
            tipInCents,
            paymentMethod.toRequest(),
            paypalRedirectIntentId,
        ).let { request ->
            rxSingle(Dispatchers.Unconfined) {
                // The tip amount is sent in cents as given, and toPurchaseActionResult makes the
                // response the launcher's result.
                iokiService.createTip(
                    rideId,
                    request,
                )
                    .toPurchaseActionResult()
            }
        }
    }
}
