package app.accountform

import Cg.a_2
import Eg.b_2
import android.content.Intent
import dg.o_2
import dg.u_2
import mvi.Store
import resources.R
import text.UiText

internal class AccountFormViewModel(actions: AppComponent) : AddSepaViewModel() {

    private val stateSubject = b_2.E0<PurchaseOptions>()

    private val actionConfigs =
        stateSubject
            .a0(PurchaseOptions.ConfigsLoaded::class.java)
            .U {
                it.config()
            }

    override val paymentActions: o_2<UiText> =
        stateSubject
            .a0(PurchaseOptions.ResultLoaded::class.java)
            .U {
                it.result()
            }

    /**
     * loadObserver pushes into stateSubject, which feeds both configs and paymentActions.
     */
    private val store: Store = feature(
        actions = actions,
        loadObserver = { stateSubject.f(it) }
    )

    init {
        // The store is disposed together with this view model.
        a_2.a(disposables, store)
    }

    override val savedEvents: o_2<Unit> =
        savedStateFlow()
            .U { it.scope() }
            .u()
            .G { it == ActionScope.Saved }
            .U { }

    override val nameValue: u_2<UiText> =
        savedStateFlow()
            .U { output ->
                UiText.fromResource(R.string.sepa_account_name, output.company())
            }
            .u()
            .H()

    override val ibanValue: u_2<String> =
        savedStateFlow()
            .U { it.email() }
            .u()
            .H()

    override val emailValue: u_2<String> =
        savedStateFlow()
            .U { it.name() }
            .u()
            .H()

    override val companyValue: u_2<String> =
        savedStateFlow()
            .U { it.iban() }
            .u()
            .H()

    /**
     * Any state other than Form reports false, even if nothing is pending.
     */
    override val isNotBusy: o_2<Boolean> =
        store.state.U { it is RideBookingItemFormatter.Form && !it.scope().isPending() }.u()

    /**
     * True only for an idle Form whose email, name and iban are all non-blank; any other state
     * gives false.
     */
    override val isEmptyIdle: o_2<Boolean> =
        store.state.U { it is RideBookingItemFormatter.Form && it.scope() == ActionScope.Idle && (it.email().isNotBlank() && it.name().isNotBlank() && it.iban().isNotBlank()) }.u()

    /**
     * Both a Failed state and a Form with a pending scope count here.
     */
    override val isErrorState: o_2<Boolean> =
        store.state.U { it is RideBookingItemFormatter.Failed || (it is RideBookingItemFormatter.Form && it.scope().isPending()) }.u()

    override val configs
        get() = actionConfigs

    private fun savedStateFlow() =
        store.state.a0(RideBookingItemFormatter.Form::class.java)

    override fun submitEmail(email: String) {
        store.events().accept(AddSepaEvent.EmailEntered(email))
    }

    override fun submitIban(iban: String) {
        // Non-alphanumeric characters are stripped before dispatch, so grouping spaces from the
        // formatter never reach the store.
        store.events().accept(AddSepaEvent.IbanEntered(iban.filter { it.isLetterOrDigit() }))
    }

    override fun submitName(name: String) {
        store.events().accept(AddSepaEvent.NameEntered(name))
    }

    override fun reset() {
        store.events().accept(AddSepaEvent.PrepareSepa)
    }

    override fun onActivityResult(requestCode: Int, data: Intent?) {
        // requestCode and data are passed to the store unchanged.
        store.events().accept(AddSepaEvent.SaveSepa(requestCode, data))
    }
}
