/*
 * Hosts the CalriVik Compose screen inside a fragment and wires it to CalriVikViewModel. User
 * actions from the screen go through handleAction, which either navigates directly or forwards to
 * the view model. Refresh gestures go through handleEvent. In the other direction, onViewCreated
 * observes view-model event streams that pop the back stack or open the payment-method picker. It
 * also listens for fragment results from the ticket flow and the payment-method picker, so results
 * from those screens flow back into the view model as refresh or renew calls.
 */
package app.refresh

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.remember
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import base.ConsumableHost
import observers.observe
import androidx.compose.runtime.collectAsState
import navigation.navController
import payment.NoPaymentMethods
import payment.PaymentRequest
import paymentmethods.openPaymentMethods
import paymentmethods.PAYMENT_METHOD_RESULT
import strings.StringRes
import text.UiText
import calrivik.CalriVikViewModel
import calrivik.CalriVikViewModelFactory
import ui.compose.util.composeInFragmentWithState

class CalriVikFragment :
    Fragment(),
    ConsumableHost {
    /**
     * Scoped to this fragment and built by the factory object, so it outlives configuration
     * changes while the fragment stays alive.
     */
    private val viewModel: CalriVikViewModel by viewModels { CalriVikViewModelFactory }

    /**
     * The when covers every RegistrationChange case. Only SubmitRequest bypasses the view model
     * and navigates straight away.
     */
    private fun handleAction(action: RegistrationChange) {
        when (action) {
            RegistrationChange.SubmitRequest -> navController().navigate(PaymentRequest(null))
            RegistrationChange.FocusChange -> viewModel.clearFocus()
            is RegistrationChange.CaptchaChanged -> viewModel.onCaptchaChanged(action.captcha)
            RegistrationChange.RefreshCaptcha -> viewModel.refreshCaptcha()
            is RegistrationChange.FieldChange -> viewModel.onFieldChanged(action.value, this)
            is RegistrationChange.FieldEdit -> viewModel.onFieldEdited(action.value)
        }
    }

    /**
     * Only a pulled refresh is handled, and it reloads the view model's data.
     */
    private fun handleEvent(event: RefreshEvent) {
        when (event) {
            RefreshEvent.OnRefreshPulled.INSTANCE -> viewModel.refresh()
        }
    }

    // Refreshes the shop once the ticket flow reports back
    private fun registerTicketResultListener() {
        setFragmentResultListener("ticket-shop-result-bundle") { _, _ ->
            viewModel.refresh()
        }
    }

    /**
     * Handlers are wrapped in remember so CalriVikScreen gets the same lambda instance on every
     * recomposition instead of a new one each time.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = composeInFragmentWithState(
        state = { viewModel.stateFlow().collectAsState() },
        content = { state, snackbarHostState ->
            showVoucherSheet(
                state = state.value,
                snackbarHostState = snackbarHostState,
                errors = viewModel.snackbarFlow(),
                onClick = remember<(RegistrationChange) -> Unit> { { handleAction(it) } },
                onEvent = remember<(RefreshEvent) -> Unit> { { handleEvent(it) } },
            )
        },
    )

    /**
     * Always returns true after clearing focus. Leaving the screen happens only through the
     * navigateBackEvents observer.
     */
    override fun onBackPressed(): Boolean {
        viewModel.clearFocus()
        return true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Observers are registered per view creation, so they attach again whenever the view is
        // rebuilt.
        observe(viewModel.navigateBackEvents()) {
            navController().popBackStack()
        }
        // An empty list leads to the NoPaymentMethods destination. Otherwise the picker opens with
        // the withdraw title and the list.
        observe(viewModel.paymentMethodsEvents()) { paymentMethods ->
            if (paymentMethods.isEmpty()) {
                navController().navigate(NoPaymentMethods)
            } else {
                openPaymentMethods(UiText.fromResource(StringRes.REFRESH_WITHDRAW_TITLE), paymentMethods)
            }
        }
        registerTicketResultListener()
        // Bundle.getInt returns 0 when "index" is absent, so a result without that key renews with
        // index 0.
        setFragmentResultListener(PAYMENT_METHOD_RESULT) { _, bundle -> viewModel.renew(bundle.getInt("index"), this) }
    }
}
