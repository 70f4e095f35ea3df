/*
 * Draws the PayPal flow in Compose: a spinner while in progress, the status text, and a retry
 * button when the placement asks for one. The flow is driven from onResume, which runs on first
 * show and again when the user comes back, so the flow's state decides what each call does. When
 * flowCompletion completes, the screen navigates up.
 */
package paypal2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rxjava3.subscribeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.injection2.Injection
import flows.FlowObserver
import io.reactivex.rxjava3.core.Observable
import navigation.navController
import strings.StringRes
import text.UiText

/** Adds a PayPal account: PayPal's approval, then the account at the backend; its progress and errors, with a retry. */
class PaypalFragment : Fragment() {

    /**
     * The view model is typed as PaypalComponent but is created as PaypalViewModel by Injection,
     * with a SavedStateHandle taken from the creation extras.
     */
    private val viewModel: PaypalComponent by viewModels<PaypalViewModel> {
        viewModelFactory { initializer { Injection.instance().paypalViewModel(createSavedStateHandle()) } }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            setContent {
                // Until the streams emit, there is no spinner, the text is empty and the retry
                // button is hidden.
                val inProgress by viewModel.inProgress.subscribeAsState(false)
                val status by viewModel.statusText.subscribeAsState(UiText.Empty)
                val placement by viewModel.buttonPlacement.subscribeAsState(ButtonPlacement.Center)
                Column(Modifier.fillMaxSize().padding(16.dp), Arrangement.Center, Alignment.CenterHorizontally) {
                    if (inProgress) CircularProgressIndicator()
                    Text(status.asString(context))
                    if (placement == ButtonPlacement.BeforeRetry) {
                        // Retry calls the same startFlow that onResume does.
                        Button(onClick = { viewModel.startFlow(requireActivity()) }) { Text(stringResource(StringRes.retry)) }
                    }
                }
            }
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // flowCompletion only completes, so andThen turns that completion into one Unit the
        // observer can act on. If it errors, nothing is emitted and the screen does not navigate.
        FlowObserver.observe(viewLifecycleOwner, viewModel.flowCompletion.andThen(Observable.just(Unit))) { navController().navigateUp() }
    }

    /** The flow starts, or goes on where it stands once the user is back from PayPal. */
    override fun onResume() {
        super.onResume()
        viewModel.startFlow(requireActivity())
    }
}
