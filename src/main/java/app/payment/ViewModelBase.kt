package app.payment

import androidx.lifecycle.ViewModel
import app.dialogs.RideFilterType
import io.reactivex.rxjava3.core.Observable

/**
 * The payment menu's view model as its screen reads it. The rows' destinations arrive as Unit
 * streams: cards, SEPA, PayPal and passes open their lists, the SelvaTec row the account form,
 * buying credits the credits screen, entering a code the code dialog.
 */
abstract class ViewModelBase : ViewModel() {
    protected abstract val alphaStream: Observable<Unit>
    protected abstract val betaStream: Observable<Unit>
    protected abstract val gammaStream: Observable<Unit>
    protected abstract val deltaStream: Observable<Unit>
    protected abstract val epsilonStream: Observable<Unit>
    protected abstract val zetaStream: Observable<Unit>
    protected abstract val etaStream: Observable<Unit>
    protected abstract val thetaStream: Observable<PurchaseOptions>
    protected abstract val iotaStream: Observable<RideFilterType>
    protected abstract val contentStates: Observable<PaymentItems>
    protected abstract val loadingStates: Observable<Boolean>

    abstract fun onClick(clickEvent: PaymentAction)

    abstract fun reload()

    fun onItemClicked(clickEvent: ClickEvent) = onClick(clickEvent)

    fun paymentItems(): Observable<PaymentItems> = contentStates

    fun loading(): Observable<Boolean> = loadingStates

    fun purchaseOptions(): Observable<PurchaseOptions> = thetaStream

    fun errorEvent(): Observable<RideFilterType> = iotaStream

    fun creditsTerms(): Observable<Unit> = alphaStream

    fun addPayment(): Observable<Unit> = betaStream

    fun help(): Observable<Unit> = gammaStream

    fun back(): Observable<Unit> = deltaStream

    fun faq(): Observable<Unit> = epsilonStream

    fun privacy(): Observable<Unit> = zetaStream

    fun support(): Observable<Unit> = etaStream
}
