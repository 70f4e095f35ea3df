package app.payment2

import Ng.a0_2
import Vg.b
import app.api.CombinedApi
import com.dormeria.lib.api.models.ApiCreateTipRequest
import androidx.fragment.app.Fragment
import dg.u_2
import paymentmethod.PaymentMethod
import payment.toRequest

internal class TipCreator(
    private val iokiService: CombinedApi,
    private val purchaseAction: FlowLauncher,
) : TipLauncher {
    /**
     * Starts a tip payment for a ride; the amount is in cents, so 250 means 2.50.
     */
    override fun launch(
        hostFragment: Fragment,
        rideId: String,
        tipInCents: Int,
        paymentMethod: PaymentMethod,
    ) = u_2.h {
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
            b(a0_2.d()) {
                iokiService.createTip(
                    rideId,
                    request,
                )
                    .toPurchaseActionResult()
            }
        }
    }
}
