/*
 * Base view model for the PayPal screen. It exposes completion, progress, error, button placement
 * and status streams, and startFlow takes the host activity. Subclasses add their subscriptions to
 * disposables, which onCleared disposes.
 */
package paypal2

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import text.UiText

abstract class PaypalComponent : ViewModel() {
    protected val disposables = CompositeDisposable()

    abstract val flowCompletion: Completable
    abstract val inProgress: Observable<Boolean>
    abstract val errorPresent: Observable<Boolean>
    abstract val buttonPlacement: Observable<ButtonPlacement>
    abstract val statusText: Observable<UiText>

    abstract fun startFlow(hostActivity: FragmentActivity)

    override fun onCleared() {
        disposables.dispose()
    }
}
