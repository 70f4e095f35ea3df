package app.discounts

import androidx.fragment.app.Fragment
import app.payment2.FetchResult
import app.payment2.InstantLauncher
import io.reactivex.rxjava3.core.Single
import java.time.Instant

/** The payment2 discount purchase under the argument names the discounts view model passes. */
class DiscountPurchaseLauncher(private val launcher: InstantLauncher) {
    @Suppress("UNCHECKED_CAST")
    fun launch(launcher: Fragment, discountId: String, paymentMethodId: PaymentMethod, validFromDate: Instant): Single<FetchResult> =
        this.launcher.launch(launcher, discountId, paymentMethodId, validFromDate) as Single<FetchResult>
}
