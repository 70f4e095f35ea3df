/*
 * Exposes the add-SEPA screen's streams and callbacks to the fragment. Each one forwards to an
 * abstract protected member that a subclass supplies. Besides the field mappings, progressVisible
 * reads isErrorState, submitEnabled reads isEmptyIdle, fieldsEnabled reads isNotBusy, and onSubmit
 * calls reset. Subscriptions a subclass adds to disposables end when the view model is cleared.
 */
package app.accountform

import android.content.Intent
import androidx.lifecycle.ViewModel
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import text.UiText

/**
 * The add-SEPA screen as AddSepaFragment reads it. The fields start from the loaded form: the
 * name from [emailValue], the e-mail from [ibanValue], the IBAN from [companyValue]; the mandate
 * text, which names the creditor, is [nameValue].
 */
abstract class AddSepaViewModel : ViewModel() {
    /**
     * Disposed in onCleared, so Rx subscriptions added here stop when the view model ends.
     */
    protected val disposables = CompositeDisposable()

    protected abstract val paymentActions: Observable<UiText>
    protected abstract val savedEvents: Observable<Unit>
    protected abstract val nameValue: Single<UiText>
    protected abstract val ibanValue: Single<String>
    protected abstract val emailValue: Single<String>
    protected abstract val companyValue: Single<String>
    protected abstract val isNotBusy: Observable<Boolean>
    protected abstract val isEmptyIdle: Observable<Boolean>
    protected abstract val isErrorState: Observable<Boolean>
    /**
     * Carries suspend calls that run with the fragment as receiver; the fragment reads them
     * through fragmentAction.
     */
    protected abstract val configs: Observable<suspend AddSepaFragment.() -> Unit>

    protected abstract fun submitEmail(email: String)
    protected abstract fun submitIban(iban: String)
    protected abstract fun submitName(name: String)
    protected abstract fun reset()
    protected abstract fun onActivityResult(requestCode: Int, data: Intent?)

    /**
     * Each getter returns the backing stream itself, adding no caching or sharing of its own.
     */
    val fieldsEnabled: Observable<Boolean> get() = isNotBusy
    val submitEnabled: Observable<Boolean> get() = isEmptyIdle
    val progressVisible: Observable<Boolean> get() = isErrorState
    val fragmentAction: Observable<suspend AddSepaFragment.() -> Unit> get() = configs
    val errorDialog: Observable<UiText> get() = paymentActions
    val navigateUp: Observable<Unit> get() = savedEvents
    val mandateText: Single<UiText> get() = nameValue
    val nameText: Single<String> get() = emailValue
    val emailText: Single<String> get() = ibanValue
    val ibanText: Single<String> get() = companyValue

    fun onNameChanged(name: String) = submitName(name)

    fun onEmailChanged(email: String) = submitEmail(email)

    fun onIbanChanged(iban: String) = submitIban(iban)

    fun onSubmit() = reset()

    /**
     * Passes the request code and intent unchanged to the subclass.
     */
    fun handleActivityResult(requestCode: Int, data: Intent?) = onActivityResult(requestCode, data)

    /**
     * After this, anything later added to disposables is disposed at once.
     */
    override fun onCleared() = disposables.dispose()
}
