/*
 * Hosts the personal discount screen as Compose content driven by the view model's state flow,
 * under a top bar that shows a loading indicator. User actions from the content are routed to
 * view-model calls. Once the view exists, the view model's one-off event flows are observed to
 * show a payment selection dialog or a valid-from date picker, to navigate, or to set a result and
 * go back.
 */
package app.discounts

import androidx.compose.ui.res.stringResource
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import app.tracking.events.ScreenEnterEvent
import app.tracking.events.ScreenViewEvent
import app.ui.TopAppBar
import lifecycle.collectAsStateWithLifecycle
import navigator.Navigator
import datepicker.DatePickerHelper
import flows.FlowObserver
import tracking.logEvent
import ui.compose.util.composeInFragmentWithState
import java.time.Instant

class PersonalDiscountsFragment : Fragment() {
    /**
     * The view model is built by the given factory object, and the viewModels delegate scopes it
     * to this fragment.
     */
    private val viewModel: PersonalDiscountsViewModel by viewModels { PersonalDiscountsViewModelFactory }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View =
        composeInFragmentWithState(
            state = { collectAsStateWithLifecycle(viewModel.state) },
            content = { uiState, snackbarHostState ->
                PersonalDiscountsContent(
                    state = uiState.value,
                    snackbarHostState = snackbarHostState,
                    errors = viewModel.events,
                    onClick = { action -> handleAction(action) },
                )
            },
            topBar = { uiState ->
                val state = uiState.value
                TopAppBar(
                    title = stringResource(PersonalDiscountsStrings.title),
                    isLoading = when (state) {
                        // Progress shows during the initial load and, once Ready, only while a
                        // personal discount purchase is running; the when covers both state types.
                        PersonalDiscountsUiState.Loading -> true
                        is PersonalDiscountsUiState.Ready -> state.isPurchasingPersonalDiscount
                    },
                    onClickNavigation = {
                        logEvent(ScreenViewEvent)
                        Navigator(fragment = this).navigateBack()
                    },
                )
            },
        )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Screen entry is logged each time the view is created, while the back arrow logs its own
        // event before leaving.
        logEvent(ScreenEnterEvent)

        // Observers are registered with this fragment as owner each time the view is created.
        observeViewModel(viewModel)
    }

    private fun handleAction(action: PersonalDiscountsAction) {
        when (action) {
            is PersonalDiscountsAction.PaymentMethodChange -> {
                viewModel.changePaymentMethod(action.paymentMethod)
            }

            PersonalDiscountsAction.Purchase -> {
                // Purchase is the only action that hands the fragment itself to the view model.
                viewModel.purchaseDiscount(fragment = this)
            }

            PersonalDiscountsAction.Cancel -> {
                viewModel.cancel()
            }

            PersonalDiscountsAction.OpenPaymentMethods -> {
                viewModel.openPaymentMethods()
            }
        }
    }

    /**
     * Connects each event flow of the view model to a UI reaction, so the view model never touches
     * dialogs or navigation directly.
     */
    private fun observeViewModel(viewModel: PersonalDiscountsViewModel) {
        FlowObserver.observe(this, viewModel.paymentDialogItems) {
            // Each emitted item list becomes a selection dialog, and the picked item's payment
            // method goes back to the view model.
            createSelectionDialog(fragment = this, items = it) { item ->
                viewModel.selectPaymentMethod(item.paymentMethod)
            }
        }

        FlowObserver.observe(this, viewModel.navigateBackEvents) {
            // An empty result is set under this key before leaving, so a listener on that key
            // learns the screen finished; the bundle itself carries no data.
            setFragmentResult("personal-discounts-fragment-bundle", Bundle.EMPTY)

            Navigator(fragment = this).navigateBack()
        }

        FlowObserver.observe(this, viewModel.showDatePickerEvents) {
            // The picker opens on the current time, and its selection arrives as epoch
            // milliseconds.
            DatePickerHelper.show(
                fragmentManager = parentFragmentManager,
                title = getString(PersonalDiscountsStrings.validFromDatePickerTitle),
                initiallySelectedDate = Instant.now().toEpochMilli(),
            ) {
                // The milliseconds are turned back into an Instant before the view model stores
                // them as the valid-from time.
                val validFrom = Instant.ofEpochMilli(it)
                viewModel.setValidFrom(validFrom)
            }
        }

        // The bound reference creates one Navigator here, and every navigation event is passed to
        // its navigateTo.
        FlowObserver.observe(this, viewModel.navigationEvents, Navigator(fragment = this)::navigateTo)
    }
}
