/*
 * Base view model for the missing e-mail screen. Subclasses supply Rx sources and two actions, and
 * this class maps them onto the names the screen uses. Single sources become observables that emit
 * at most once, and submitEnabled combines validation with editing state.
 */
package app.missingemail

import androidx.lifecycle.ViewModel
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import text.UiText

/**
 * The screen's side of the missing e-mail view model: the fragment reads these streams and calls
 * onEmailChanged and submit.
 */
internal abstract class AccountViewModel : ViewModel() {

    /**
     * Subclasses add their subscriptions here, and onCleared disposes them all when the view model
     * is cleared.
     */
    protected val disposables = CompositeDisposable()

    abstract val loadingOnce: Single<Unit>
    abstract val navigation: Observable<UiText>
    abstract val dismissOnce: Single<Unit>
    abstract val initialEmail: Single<String>
    abstract val emailValidation: Observable<Boolean>
    abstract val editingChanges: Observable<Boolean>

    abstract fun submitEmail(email: String)
    abstract fun cancelEditing()

    val email: Observable<String> get() = initialEmail.toObservable()
    val navigateBack: Observable<Unit> get() = loadingOnce.toObservable()
    val errors: Observable<UiText> get() = navigation
    val inputEnabled: Observable<Boolean> get() = editingChanges
    /**
     * Emits only after both streams have emitted, and is true only while the e-mail is valid and
     * editing is on.
     */
    val submitEnabled: Observable<Boolean>
        get() = Observable.combineLatest(emailValidation, editingChanges) { valid, editing -> valid && editing }
    val newTermsRequired: Observable<Unit> get() = dismissOnce.toObservable()

    /**
     * onEmailChanged forwards to submitEmail, and submit forwards to cancelEditing.
     */
    fun onEmailChanged(email: String) = submitEmail(email)

    fun submit() = cancelEditing()

    override fun onCleared() {
        disposables.dispose()
    }
}
