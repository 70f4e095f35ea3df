/*
 * Hosts the email-editing screen in Compose and turns its clicks into view model calls, tracking
 * events and navigation. The view model's state is collected with lifecycle awareness and passed
 * to both the screen body and the top bar. Screen and top-bar clicks all go through one
 * dispatcher: text changes and submit go to the view model, while the cancel and save cases pop
 * the back stack directly. For the submit, cancel and save cases, a tracking event is logged
 * first. The view model's navigateBackEvents flow, observed from onViewCreated, drives the pop
 * after a successful submit.
 */
package app.email

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import navigation.findNavigator as findNavController
import app.tracking.events.EmailChangedNotice
import app.tracking.events.EmailErrorNotice
import app.tracking.events.VerificationNotice
import app.ui.TopAppBar
import base.ConsumableHost
import flows.FlowObserver
import tracking.logEvent
import app.account.R
import androidx.compose.ui.res.stringResource
import ui.compose.util.composeInFragmentWithState

class EditEmailFragment : Fragment(), ConsumableHost {
    /**
     * Created through EditEmailViewModelFactory by the viewModels delegate, so the instance is
     * scoped to this fragment and survives configuration changes.
     */
    private val viewModel by viewModels<EditEmailViewModel> { EditEmailViewModelFactory }

    /**
     * Only logs EmailChangedNotice and returns false; this method itself does no navigation.
     */
    override fun onBackPressed(): Boolean {
        onBackTracking()
        return false
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // The state lambda collects viewModel.state, and both content and topBar read the same
        // State, so the field and the top bar update together.
        return composeInFragmentWithState(
            state = { viewModel.state.collectAsStateWithLifecycle() },
            content = { state, snackbarHostState ->
                EditEmailScreen(
                    state = state.value,
                    snackbarHostState = snackbarHostState,
                    errors = viewModel.errors,
                    onClick = { handleClickEventAndTrack(it) }
                )
            },
            topBar = { state ->
                TopAppBar(
                        title = stringResource(R.string.account_details_edit_email_btn),
                        isLoading = state.value.isEnabled,
                        onClickNavigation = { handleClickEventAndTrack(ClickEvent.CancelClick) }
                )
            }
        )
    }

    /**
     * The subscription is made once the view exists, since navigateBackOnSuccess needs a navigator
     * to pop.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Observe navigation back event
        FlowObserver.observe(this, viewModel.navigateBackEvents) { navigateBackOnSuccess(it) }
    }

    private fun handleClickEventAndTrack(event: ClickEvent) {
        // Routes the four ClickEvent cases; only EmailTextChanged skips tracking and just forwards
        // the new text.
        when (event) {
            is ClickEvent.EmailTextChanged -> {
                viewModel.onEmailChanged(event.text)
            }
            is ClickEvent.SubmitClick -> {
                handleSubmitClickAndTrack()
            }
            is ClickEvent.CancelClick -> {
                handleCancelClickAndTrack()
            }
            is ClickEvent.SaveClick -> {
                handleSaveClickAndTrack()
            }
        }
    }

    /**
     * Tracking is logged before submit, so the event is recorded whatever the submit leads to.
     */
    private fun handleSubmitClickAndTrack() {
        logEvent(VerificationNotice)

        viewModel.submit()
    }

    private fun handleCancelClickAndTrack() {
        logEvent(EmailChangedNotice)

        findNavController().popBackStack()
    }

    private fun handleSaveClickAndTrack() {
        logEvent(EmailErrorNotice)

        findNavController().popBackStack()
    }

    private fun onBackTracking() {
        logEvent(EmailChangedNotice)
    }

    /**
     * Each emission pops one back-stack entry; the Unit value carries no data.
     */
    private fun navigateBackOnSuccess(success: Unit) {
        findNavController().popBackStack()
    }
}
