/*
 * Defines the failed-payment screen's view model as abstract streams and commands for a subclass
 * to implement. It adds the properties and functions the screen calls, and each one forwards to
 * exactly one abstract member. Single sources are turned into observables, so the fragment
 * subscribes to every output the same way. Each property getter calls its abstract method again on
 * every read, so reading a property twice yields two separate streams.
 */
package failedpayment

import android.content.Intent
import androidx.fragment.app.Fragment
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import text.UiText
import java.util.Optional

/** The failed-payment screen's view model as its fragment sees it. */
abstract class BaseViewModel : base.BaseViewModel() {
    abstract fun getFirstEventDetails(): Single<Unit>
    abstract fun getRetryAmount(): Single<String>
    abstract fun getPairStream(): Observable<Pair<UiText, Boolean>>
    abstract fun getListSnapshots(): Observable<List<String>>
    abstract fun getFirstEventCount(): Single<suspend (Fragment) -> Unit>
    abstract fun getFirstListItems(): Single<List<FailedPaymentListItem>>
    abstract fun getItemCount(): Single<Int>
    abstract fun getFirstDetails(): Single<UiText>
    abstract fun getNoPaymentSelected(): Observable<Boolean>
    abstract fun getIdleState(): Observable<Boolean>
    abstract fun getReadyState(): Observable<Boolean>
    abstract fun getPaymentPresent(): Observable<Boolean>
    abstract fun getPaymentOptional(): Observable<Optional<String>>

    abstract fun handleClick(clickEvent: CountryInfo)
    abstract fun dismiss()
    abstract fun submitFragment(fragment: Fragment)
    abstract fun selectItem(item: Int)
    abstract fun attachFragment(fragment: Fragment)
    abstract fun onActivityResult(requestCode: Int, data: Intent?)
    abstract fun onCompleted()

    val payVisible get() = getPaymentPresent()
    val buttonsEnabled get() = getReadyState()
    val payBy get() = getPaymentOptional()
    val addVisible get() = getNoPaymentSelected()
    /**
     * toObservable emits the Single's one value and then completes, or passes on its error.
     */
    val amountTexts get() = getFirstDetails().toObservable()
    val retryCount get() = getItemCount().toObservable()
    val rides get() = getFirstListItems().toObservable()
    val rideNavigation get() = getRetryAmount().toObservable()
    val paymentOptions get() = getListSnapshots()
    val paymentError get() = getPairStream()
    val finishing get() = getFirstEventDetails().toObservable()
    val progressVisible get() = getIdleState()
    /**
     * Emits one suspending block that the subscriber has to run with a fragment.
     */
    val runOnFragment get() = getFirstEventCount().toObservable()

    /**
     * The forwarding functions below only rename; all the work lives in the subclass.
     */
    fun pay(fragment: Fragment) = submitFragment(fragment)
    fun changePaymentMethod() = dismiss()
    fun selectRide(item: CountryInfo) = handleClick(item)
    fun handleActivityResult(requestCode: Int, data: Intent?) = onActivityResult(requestCode, data)
    fun refresh() = onCompleted()
    fun retryPayment(fragment: Fragment) = attachFragment(fragment)
    fun selectPaymentMethod(position: Int) = selectItem(position)
}
