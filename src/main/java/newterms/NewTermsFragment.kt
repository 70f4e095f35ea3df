/*
 * Shows a dialog that asks the user to accept new terms and cannot be cancelled, drawing
 * NewTermsContent from the view model's state flow and errors flow. Taps in the content come back
 * through onClick: a link tap opens the given URL, and accepting logs AcceptTermsTracking before
 * asking the view model to accept. The dialog closes only when the view model's termsAccepted
 * emits.
 */
package newterms

import tracking.logEvent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.getValue
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import ui.compose.util.composeInFragment
import observers.observe
import app.util3.openUrl
import tracking.AcceptTermsTracking
import tracking.ScreenOpenedTracking

class NewTermsFragment : DialogFragment() {

    private val viewModel: NewTermsViewModel by viewModels { NewTermsViewModelFactory }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        logEvent(ScreenOpenedTracking)

        // Back presses and outside taps can't close the dialog, so the termsAccepted observer
        // below is the only place this class dismisses it.
        isCancelable = false

        observe(viewModel.termsAccepted) {
            dismiss()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return composeInFragment {
            val state by viewModel.state.collectAsStateWithLifecycle()

            NewTermsContent(
                state = state,
                errors = viewModel.errors,
                onClick = ::onClick,
            )
        }
    }

    private fun onClick(event: ClickEvent) {
        when (event) {
            is ClickEvent.LinkClick -> requireContext().openUrl(event.url)
            ClickEvent.AcceptTerms -> {
                logEvent(AcceptTermsTracking)
                viewModel.acceptTerms()
            }
        }
    }

    companion object {
        fun newInstance() = NewTermsFragment()
    }
}
