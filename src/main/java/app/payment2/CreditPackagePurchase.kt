/*
 * Buys a credit package. purchaseAction is given the payment method and a callback that, once it
 * has the authentication result, builds the purchase request and sends it on the IO dispatcher.
 * The call returns a Single of FetchResult.
 */
package app.payment2

import app.api.CombinedApi
import androidx.fragment.app.Fragment
import com.dormeria.lib.api.models.ApiPurchasingCreditPackageRequest
import io.reactivex.rxjava3.core.Single
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.rx3.rxSingle
import payment.model.PaymentMethod
import payment.toRequest

internal class CreditPackagePurchase(
    private val action: PurchaseAction,
    private val iokiService: CombinedApi,
) : IntRangePurchaseAction {
    override operator fun invoke(
        hostFragment: Fragment,
        packageId: Int,
        amount: Int,
        paymentMethod: PaymentMethod,
    ): Single<FetchResult> {
        return action.invoke(hostFragment, paymentMethod) { authResult ->
            val apiRequest = ApiPurchasingCreditPackageRequest(
                packageId = packageId,
                amount = amount,
                paymentMethod = paymentMethod.toRequest(),
                authenticationResult = authResult,
            )

            // toPurchaseActionResult converts the API result to FetchResult inside the coroutine,
            // so the Single emits only after the request completes.
            rxSingle(Dispatchers.IO) {
                iokiService.purchaseCreditPackage(apiRequest).toPurchaseActionResult()
            }
        }
    }
}
