/*
 * Shows the account screen in Compose, fed by the view model's UI state and errors, and turns each
 * row tap into navigation or an account deletion. The view model's close events, observed once the
 * view exists, take the user back up, as does the top bar's navigation button.
 */
package app.account

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.ui.TopAppBar
import destinations.SupportDestination
import app.email.EditEmailFragment
import app.pages.PageFragments
import editname.EditNameFragment
import navigation.NavControllers
import observers.observe
import privacySettings.PrivacySettingsFragment
import resources.ResourceStrings
import ui.compose.util.composeInFragmentWithState
import ui.support.email.SupportEmailFragment

/** Hosts the account screen and opens the screens its rows lead to. */
class AccountFragment : Fragment() {

    /**
     * The factory supplies the view model, scoped to this fragment.
     */
    private val viewModel by viewModels<AccountViewModel> { AccountViewModel.Factory }

    /**
     * State is collected with the lifecycle, so updates stop while the fragment is not at least
     * started.
     */
    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, state: Bundle?): View =
        composeInFragmentWithState(
            state = { viewModel.uiState().collectAsStateWithLifecycle() },
            content = { state, snackbarHostState ->
                AccountScreen(state.value, snackbarHostState, ::onViewClicked, viewModel.errors())
            },
            topBar = {
                TopAppBar(
                    title = stringResource(ResourceStrings.toolbarTitle),
                    onClickNavigation = { NavControllers.of(this).navigateUp() },
                )
            },
        )

    override fun onViewCreated(view: View, state: Bundle?) {
        super.onViewCreated(view, state)
        observe(viewModel.closeEvents()) { NavControllers.of(this).navigateUp() }
    }

    private fun onViewClicked(change: RegistrationChange) {
        val screens = NavControllers.of(this)
        // Focus opens the support e-mail screen with the address it carries.
        when (change) {
            RegistrationChange.Settings -> screens.open(PrivacySettingsFragment())
            RegistrationChange.Edit -> screens.open(PageFragments.newFragment())
            RegistrationChange.Name -> screens.open(EditNameFragment())
            RegistrationChange.Email -> screens.open(EditEmailFragment())
            // Help goes through a navigation destination; the other screens are opened as fragment
            // instances.
            RegistrationChange.Help -> screens.navigate(SupportDestination)
            // Both Field and FieldEdit ask the view model to delete the account.
            RegistrationChange.Field, RegistrationChange.FieldEdit -> viewModel.deleteAccount()
            is RegistrationChange.Focus -> screens.open(SupportEmailFragment.newInstance(change.mailToApplyForDiscount))
        }
    }
}
