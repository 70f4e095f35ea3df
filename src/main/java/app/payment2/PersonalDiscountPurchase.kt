/*
 * Buys a personal discount. purchaseAction receives the payment method and a callback that turns
 * the authentication result into a discount purchase request, which is sent on the IO dispatcher
 * and emitted as a Single of FetchResult.
 */
package app.payment2

import app.api.CombinedApi
import androidx.fragment.app.Fragment
import com.dormeria.lib.api.models.ApiPersonalDiscountPurchaseRequest
import io.reactivex.rxjava3.core.Single
import java.time.Instant
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.rx3.rxSingle
import payment.model.PaymentMethod
import payment.toRequest

internal class PersonalDiscountPurchase(
    private val purchaseAction: PurchaseAction,
    private val iokiService: CombinedApi,
) : InstantPurchaseAction {
    override operator fun invoke(
        hostFragment: Fragment,
        personalDiscountTypeId: String,
        paymentMethod: PaymentMethod,
        validFromDate: Instant,
    ): Single<FetchResult> {
        // The request is built only inside the callback, so it carries the authentication result.
        // validFromDate is sent as Instant's ISO-8601 UTC text.
        return purchaseAction.invoke(hostFragment, paymentMethod) { authResult ->
            val apiRequest = ApiPersonalDiscountPurchaseRequest(
                personalDiscountTypeId = personalDiscountTypeId,
                paymentMethod = paymentMethod.toRequest(),
                authenticationResult = authResult,
                validFromDate = validFromDate.toString(),
            )

            rxSingle(Dispatchers.IO) {
                iokiService.purchasePersonalDiscount(apiRequest).toPurchaseActionResult()
            }
        }
    }
}
