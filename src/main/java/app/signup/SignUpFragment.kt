/*
 * Hosts the Compose sign-up screen in a fragment. The screen state and non-null result text come
 * from the view model. Each UI event goes through onEvent, which turns it into a
 * RegistrationChange or opens a link. Navigation events from the view model pop the back stack.
 */
package app.signup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.signup.RegistrationChange.FieldChange
import app.signup.RegistrationChange.FieldEdit
import app.signup.SignUpEvent.TextChanged
import app.signup.SignUpEvent.ToggleChanged
import app.util3.openUrl
import auth3.BootstrapInteractor
import auth3.SignUpInteractor
import bootstrap.BootstrapRepository
import kotlinx.coroutines.flow.filterNotNull
import navigation.NavControllers
import observers.observe
import storage.StorageModule
import ui.compose.util.composeInFragmentWithState

/** Hosts the sign-up form and hands its events to the registration view model. */
class SignUpFragment : Fragment() {

    /**
     * Scoped to this fragment and built by Factory on first access.
     */
    private val viewModel by viewModels<RegistrationViewModel> { Factory }

    /**
     * State is collected with the lifecycle, so collection stops while the view is below STARTED.
     */
    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, state: Bundle?): View =
        composeInFragmentWithState(
            state = { viewModel.screenState.collectAsStateWithLifecycle() },
            content = { state, snackbarHostState ->
                SignUpScreen(state.value, snackbarHostState, viewModel.resultFlow.filterNotNull(), ::onEvent)
            },
        )

    override fun onViewCreated(view: View, state: Bundle?) {
        super.onViewCreated(view, state)
        // Each emission of navigateFlow leaves the screen.
        observe(viewModel.navigateFlow) { NavControllers.of(this).navigateUp() }
    }

    /**
     * Text edits map to FieldEdit and toggles to FieldChange variants exactly as written here; for
     * example, a first name change is sent as PasswordEdit. Link clicks never reach the view
     * model.
     */
    private fun onEvent(event: SignUpEvent) = when (event) {
        is TextChanged.FirstNameChanged -> viewModel.onChangeEvent(FieldEdit.PasswordEdit(event.firstName))
        is TextChanged.LastNameChanged -> viewModel.onChangeEvent(FieldEdit.NameEdit(event.lastName))
        is TextChanged.EmailChanged -> viewModel.onChangeEvent(FieldEdit.EmailEdit(event.email))
        is ToggleChanged.TosToggled -> viewModel.onChangeEvent(FieldChange.TermsChange(event.confirmed))
        is ToggleChanged.NewsletterToggled -> viewModel.onChangeEvent(FieldChange.EmailChange(event.activated))
        is ToggleChanged.ReceiptsToggled -> viewModel.onChangeEvent(FieldChange.PasswordChange(event.activated))
        is ToggleChanged.MinAgeToggled -> viewModel.onChangeEvent(FieldChange.SubmitChange(event.confirmed))
        // The sign-up button sends FocusChange, not SubmitRequest.
        SignUpEvent.OnSignUpClicked -> viewModel.onChangeEvent(RegistrationChange.FocusChange)
        is SignUpEvent.LinkClicked -> requireContext().openUrl(event.url)
    }

    /**
     * Builds both interactors on the same combined API from StorageModule; the requested class is
     * not checked.
     */
    object Factory : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = StorageModule.instance.combinedApi.let { api ->
            RegistrationViewModel(BootstrapInteractor(BootstrapRepository(api)), SignUpInteractor(api)) as T
        }
    }
}
