/*
 * Hosts the credits screen in Compose and wires it to CreditsViewModel. UI clicks go to
 * handleClickEvent, while the destination, payment-method and close streams are observed once the
 * view exists. A payment-method emission opens a choice dialog, and the confirmed item is passed
 * to selectPackage. Credit changes are reported to the parent through an empty fragment result.
 */
package app.credits

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.ViewModelProvider
import app.ui.TopAppBar
import ui.compose.util.composeInFragmentWithState
import ui.compose.util.rememberUnitState
import events.CreditDialogCancelled
import events.CreditOptionSelected
import events.CreditsBackPressed
import events.CreditsScreenViewed
import observers.observe
import navigation.navigator
import app.R
import androidx.compose.ui.res.stringResource
import state.collectAsState
import strings.StringRes
import text.UiText
import tracking.logEvent

class CreditsFragment : Fragment() {

    /**
     * Created on first access with this fragment as the owner, so the same model instance is
     * reused across configuration changes.
     */
    private val viewModel: CreditsViewModel by lazy {
        ViewModelProvider(this, CreditsViewModelFactory()).get(CreditsViewModel::class.java)
    }

    /**
     * The fragment result carries no data; listeners keyed on "credits-fragment-bundle" only learn
     * that credits changed.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        composeInFragmentWithState(
            state = { rememberUnitState() },
            content = { _, snackbarHostState ->
                CreditsScreen(
                    viewModel = viewModel,
                    snackbarHostState = snackbarHostState,
                    errors = viewModel.messages,
                    messages = viewModel.confirmations,
                    onViewClicked = { viewModel.handleClickEvent(it) },
                    onCreditsChanged = { setFragmentResult("credits-fragment-bundle", Bundle.EMPTY) },
                )
            },
            topBar = {
                TopAppBar(
                    title = stringResource(R.string.credits_title),
                    isLoading = viewModel.working.collectAsState(initial = false).value,
                    onClickNavigation = { viewModel.handleClickEvent(Action.Back) },
                )
            },
        )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Logged each time a view is created, including after returning from the back stack.
        logEvent(CreditsScreenViewed)
        observeState(viewModel)
    }

    private fun observeState(viewModel: CreditsViewModel) {
        // The navigator is obtained once, and every destination emission is forwarded to
        // navigateTo.
        val navigator = navigator()
        observe(this, viewModel.destinations, navigator::navigateTo)
        // Each emitted list of payment methods builds and shows a fresh single-choice dialog.
        observe(this, viewModel.paymentMethodItems) { items ->
            createChoiceDialog(
                title = UiText.from(StringRes.creditsChoicePaymentTitle),
                items = items,
                itemText = { it.text },
                onItemClicked = {
                    logEvent(CreditOptionSelected)
                    this.viewModel.selectPackage(it.selectedPackage, it.paymentMethod, this)
                },
                onCancelClicked = { logEvent(CreditDialogCancelled) },
                positiveText = UiText.from(StringRes.buttonSelect),
            ).show()
        }
        // A close event logs the back press and delegates to the activity's back handling instead
        // of finishing directly.
        observe(this, viewModel.closeEvents) {
            logEvent(CreditsBackPressed)
            requireActivity().onBackPressed()
        }
    }
}
