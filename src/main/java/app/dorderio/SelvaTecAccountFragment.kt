/*
 * Shows a Compose account form inside a fragment and passes user input to AccountViewModel. It
 * turns the view model's errors, navigation and support info into dialogs and screen changes. The
 * redirection value goes into the view model factory, so it has to be set before viewModel is
 * first read. onCreateView renders uiState, and onViewCreated subscribes to the outputs before
 * calling load(). The last picked birth date is kept so the picker reopens on it.
 */
package app.dorderio

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import contact.selvatec.ContactSelvaTecSupportViewModelFactory
import contact.selvatec.ContactSupportViewModel
import contact.selvatec.showSupportDialog
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.common.R as CommonR
import app.datepicker.initialDatePickerSelection
import app.datepicker.showDatePicker
import observers.observeEvents
import flows.observeFlow
import app.selvatec.R
import app.selvatec.ViewModelFactory
import navigation.Destination
import app.navigator.findNavigator
import text.UiText
import app.theme.appBarActionTextStyle
import app.ui.StyledTextButton
import app.ui.TopAppBar
import app.util.component1
import app.util3.ArgumentDelegate
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneOffset
import java.util.Locale
import ui.compose.util.composeInFragmentWithState

class SelvaTecAccountFragment : Fragment() {
    private val propertyDelegate = ArgumentDelegate<SelvaTecRedirection>()
    /**
     * Read only when the lazy viewModel is first built, so assigning it later has no effect on the
     * view model in use; SelvaTecFragments.create assigns it right after construction.
     */
    internal var redirection: SelvaTecRedirection by propertyDelegate

    /**
     * Epoch milliseconds of the last picked date, starting from initialDatePickerSelection(), and
     * passed back to showDatePicker as its preselection.
     */
    private var dateOfBirthMillis: Long = initialDatePickerSelection()

    /**
     * Built on first access with a factory that receives redirection, so its first use in
     * onCreateView or onViewCreated fixes the redirection it works with.
     */
    private val viewModel: AccountViewModel by lazy {
        ViewModelProvider(
            this,
            ViewModelFactory(this.redirection)
        ).get(AccountViewModel::class.java)
    }

    private val supportViewModel: ContactSupportViewModel by viewModels { ContactSelvaTecSupportViewModelFactory }

    private fun observeState(
        viewModel: AccountViewModel,
    ) {
        // All three subscriptions are made here, once per view creation, and are called only from
        // onViewCreated before load().
        observeEvents(viewModel.errors) { error -> showErrorDialog(error) }
        observeFlow(viewModel.navigation) { (destination) -> handleRedirection(destination) }
        observeFlow(supportViewModel.supportInfo) { requireActivity().showSupportDialog(it) }
    }

    private fun openDatePicker(
        onDateOfBirthSelected: (LocalDate) -> Unit,
    ) {
        showDatePicker(
            parentFragmentManager,
            resources.getString(R.string.date_of_birth),
            dateOfBirthMillis
        ) { dateInMillis ->
            dateOfBirthMillis = dateInMillis
            // The millis are read at UTC rather than the device zone, so 86_400_000 always becomes
            // 1970-01-02 whatever zone the phone is in.
            val localDate = Instant.ofEpochMilli(dateInMillis)
                .atZone(ZoneOffset.UTC)
                .toLocalDate()
            onDateOfBirthSelected(localDate)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = composeInFragmentWithState(
        state = { viewModel.uiState.collectAsStateWithLifecycle(initialValue = AccountUiState.Idle) },
        content = { composeState, _ ->
            AccountScreen(
                viewState = composeState.value,
                onBirthDateClick = {
                    openDatePicker { date ->
                        viewModel.onEvent(AccountEvent.DateOfBirthChanged(date))
                    }
                },
                onValueChanged = { viewModel.onEvent(it) }
            )
        },
        topBar = { composeState ->
            val label = stringResource(id = R.string.selvatec_account_title)
            val loading =
                composeState.value is AccountUiState.Editing || composeState.value is AccountUiState.Idle
            val navController = findNavigator(this@SelvaTecAccountFragment)
            TopAppBar(
                label,
                isLoading = loading,
                actions = {
                    StyledTextButton(
                        stringResource(id = CommonR.string.continue_label).uppercase(Locale.ROOT),
                        enabled = composeState.value.isContinueEnabled,
                        style = appBarActionTextStyle,
                        onClick = viewModel::onContinueClicked
                    )
                },
                onClickNavigation = navController::navigateBack
            )
        }
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Subscribing before load() starts means results of the load are handled by these
        // observers.
        observeState(viewModel)

        viewModel.load()
    }


    private fun showErrorDialog(error: UiText) {
        // If the fragment has no context, for example after detaching, the error is dropped and no
        // dialog appears.
        context?.let {
            com.google.android.material.dialog.MaterialAlertDialogBuilder(it)
                .setMessage(error.asString(it))
                .setPositiveButton(CommonR.string.ok) { dialog, _ -> dialog.dismiss() }
                .show()
        }
    }

    // Without a destination the screen is left by navigating back.
    private fun handleRedirection(destination: Destination?) {
        if (destination != null) {
            findNavigator(this@SelvaTecAccountFragment).navigate(destination)
        } else {
            findNavigator(this@SelvaTecAccountFragment).navigateBack()
        }
    }
}
