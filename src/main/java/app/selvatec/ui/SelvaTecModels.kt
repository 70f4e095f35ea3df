package app.selvatec.ui

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import androidx.lifecycle.ViewModel
import text.UiText

/** The method the provider's web flow adds; a preset redirectUrl skips asking the backend for one. */
internal sealed class PaymentMethod {
    abstract val redirectUrl: String?

    data class Card(override val redirectUrl: String? = null) : PaymentMethod()

    data class SepaDebit(override val redirectUrl: String? = null) : PaymentMethod()
}

/** The store's actions: fetch a URL, open it, signal the view, refresh the payment methods. */
internal sealed class RegistrationChange {
    data class SubmitRequest(val type: payment.TimeProvider.SelvaTecType) : RegistrationChange()
    data class FocusChange(val url: String) : RegistrationChange()
    data class FieldChange(val error: PromoCodeErrorRes) : RegistrationChange()
    data object FieldEdit : RegistrationChange()
}

/** What the store signals to the web-flow screen. */
internal sealed class PromoCodeErrorRes {
    data object Visible : PromoCodeErrorRes()
    data object Hidden : PromoCodeErrorRes()
    data class Message(val message: UiText) : PromoCodeErrorRes()
    data object None : PromoCodeErrorRes()
}

/** The web-flow screen's view model as the screen reads it. */
internal abstract class TimeProvider : ViewModel() {
    abstract fun awaitCompletion(): Single<Unit>
    abstract fun urlStream(): Observable<Unit>
    abstract fun awaitStateEvent(): Single<Unit>
    abstract fun errorMessages(): Observable<UiText>
    abstract fun progressStream(): Observable<Int>
    abstract fun awaitUrl(): Single<String>
    abstract fun incompleteProgress(): Observable<Boolean>
    abstract fun onBackPressed(useInternalWebViewHistory: Boolean)
    abstract fun onComplete()
    abstract fun onProgress(progress: Int)
    abstract fun onPaymentTypeSelected(paymentType: PaymentMethod)
}
