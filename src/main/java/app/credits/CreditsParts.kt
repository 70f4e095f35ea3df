package app.credits

import androidx.fragment.app.Fragment
import app.payment2.FetchResult
import app.payment2.IntRangeLauncher
import io.reactivex.rxjava3.core.Single
import payment.model.PaymentMethod

/** The knot's state as the view model names it. */
typealias CreditsState3 = State

/** A package row as the screen and the view model name it. */
typealias CreditItem = CreditsItem

val State.isWorking: Boolean get() = isLoading

/** Whether the user's payment methods are known, and which can pay for credits. */
sealed class PaymentMethodsState {
    data object InitialPaymentMethods : PaymentMethodsState()
    data object LoadingPaymentMethods : PaymentMethodsState()
    data class LoadedPaymentMethods(val paymentMethods: List<PaymentMethod>) : PaymentMethodsState()

    /** The user has no method that can pay for credits. */
    data object Unknown : PaymentMethodsState()
}

sealed class PurchaseState {
    data object None : PurchaseState()
    data object Loading : PurchaseState()
    data object Completed : PurchaseState()
}

/** Buys [amount] credits of the package [packageId] with [paymentMethod]. */
fun IntRangeLauncher.purchase(fragment: Fragment, packageId: Int, amount: Int, paymentMethod: PaymentMethod): Single<FetchResult> {
    val result: Single<*> = launch(fragment, packageId, amount, paymentMethod)
    return result.map { it as FetchResult }
}
