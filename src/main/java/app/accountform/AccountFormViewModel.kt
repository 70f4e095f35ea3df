/*
 * Connects an account form screen to a store: user input becomes store events, and the store state
 * is exposed as streams the UI observes. The signal channel is given to the store factory, and its
 * Submit and ShowError items become configs and paymentActions. The initial field values are
 * Singles taken from the first Form state. The store is added to disposables, so it is released
 * with the view model.
 */
package app.accountform

import io.reactivex.rxjava3.kotlin.plusAssign
import signals.Signaler
import android.content.Intent
import io.reactivex.rxjava3.core.Observable as o_2
import io.reactivex.rxjava3.core.Single as u_2
import knot.Store
import knot.events
import resources.R
import text.UiText

internal class AccountFormViewModel(actions: AppComponent) : AddSepaViewModel() {

    private val stateSubject = Signaler.create<PurchaseOptions>()

    private val actionConfigs =
        stateSubject
            .ofType(PurchaseOptions.Submit::class.java)
            .map {
                it.config()
            }

    override val paymentActions: o_2<UiText> =
        stateSubject
            .ofType(PurchaseOptions.ShowError::class.java)
            .map {
                it.result()
            }

    /**
     * This must be declared after stateSubject, because property initializers run in order and the
     * store receives the signal when it is built.
     */
    private val store: Store<RideBookingItemFormatter, AddSepaEvent> = feature(
        actions = actions,
        signal = stateSubject
    )

    init {
        // The store is disposed together with this view model.
        disposables += store
    }

    /**
     * This emits once for each change of the Form scope into Saved. For example, the scopes Idle,
     * Saved, Saved, Idle, Saved give two emissions.
     */
    override val savedEvents: o_2<Unit> =
        savedStateFlow()
            .map { it.scope() }
            .distinctUntilChanged()
            .filter { it == ActionScope.Saved }
            .map { }

    /**
     * firstOrError reads only the first Form state, so later edits are not reflected; if the state
     * stream completes before any Form arrives, subscribers get an error.
     */
    override val nameValue: u_2<UiText> =
        savedStateFlow()
            .map { output ->
                UiText.fromResource(R.string.sepa_account_name, output.company())
            }
            .distinctUntilChanged()
            .firstOrError()

    override val ibanValue: u_2<String> =
        savedStateFlow()
            .map { it.email() }
            .distinctUntilChanged()
            .firstOrError()

    override val emailValue: u_2<String> =
        savedStateFlow()
            .map { it.name() }
            .distinctUntilChanged()
            .firstOrError()

    override val companyValue: u_2<String> =
        savedStateFlow()
            .map { it.iban() }
            .distinctUntilChanged()
            .firstOrError()

    /**
     * This is true only for a Form whose scope is not pending; every other state type maps to
     * false.
     */
    override val isNotBusy: o_2<Boolean> =
        store.state.map { it is RideBookingItemFormatter.Form && !it.scope().isPending() }.distinctUntilChanged()

    override val isEmptyIdle: o_2<Boolean> =
        store.state.map { it is RideBookingItemFormatter.Form && it.scope() == ActionScope.Idle && (it.email().isNotBlank() && it.name().isNotBlank() && it.iban().isNotBlank()) }.distinctUntilChanged()

    override val isErrorState: o_2<Boolean> =
        store.state.map { it is RideBookingItemFormatter.Failed || (it is RideBookingItemFormatter.Form && it.scope().isPending()) }.distinctUntilChanged()

    override val configs
        get() = actionConfigs

    /**
     * This drops every state that is not Form, and is shared by savedEvents and the initial field
     * values.
     */
    private fun savedStateFlow() =
        store.state.ofType(RideBookingItemFormatter.Form::class.java)

    override fun submitEmail(email: String) {
        store.events().accept(AddSepaEvent.EmailEntered(email))
    }

    override fun submitIban(iban: String) {
        // Spaces and punctuation are stripped before sending, so "DE89 3704" reaches the store as
        // "DE893704".
        store.events().accept(AddSepaEvent.IbanEntered(iban.filter { it.isLetterOrDigit() }))
    }

    override fun submitName(name: String) {
        store.events().accept(AddSepaEvent.NameEntered(name))
    }

    override fun reset() {
        store.events().accept(AddSepaEvent.PrepareSepa)
    }

    override fun onActivityResult(requestCode: Int, data: Intent?) {
        // The request code and the possibly null intent are passed to the store unchanged.
        store.events().accept(AddSepaEvent.SaveSepa(requestCode, data))
    }
}
