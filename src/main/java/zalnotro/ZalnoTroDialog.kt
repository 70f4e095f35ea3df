/*
 * Dialog where the user picks a passenger type, options and, when offered, names, then returns the
 * selection as a fragment result. Its arguments become a ZalnoTroViewModel through a custom
 * factory, and the Compose content draws only from that view model's state. Edits go to the view
 * model; confirm posts currentSelection() before dismissing.
 */
package zalnotro

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.booking.contentPurpose
import app.booking.toIcon
import app.options.renderOptionList
import app.strings.PersonFormStrings
import app.theme.AppTheme
import kotlinx.collections.immutable.toImmutableList
import options.Option
import options.OptionItem
import passengerpicker.PassengerPickerArgs
import registration.AppComponent
import sylavo.getPassengerTypeLabel
import text.UiText
import text.asString

class ZalnoTroDialog : DialogFragment() {

    /**
     * requireArguments throws if no arguments were set.
     */
    @Suppress("DEPRECATION")
    private val args: PassengerPickerArgs get() = requireArguments().getSerializable(ARGS) as PassengerPickerArgs

    /**
     * The factory runs only when no view model exists yet, so edits survive configuration changes.
     */
    private val viewModel by viewModels<ZalnoTroViewModel> {
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = args.toViewModel() as T
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            setContent { AppTheme { PickerContent() } }
        }

    @androidx.compose.runtime.Composable
    private fun PickerContent() {
        val state by viewModel.state.collectAsStateWithLifecycle()
        Column(Modifier.padding(16.dp)) {
            Text(state.title.asString())
            val kind = state.currentPassenger.passengerType.kind
            Row(verticalAlignment = Alignment.CenterVertically) {
                val kinds = state.passengerItems.map { it.passengerType.kind }
                // A missing kind gives index -1: with 3 kinds the left arrow picks (-1 - 1 + 3) %
                // 3 = 1, the right 0.
                val index = kinds.indexOf(kind)
                if (state.showArrows) {
                    // Adding kinds.size before the modulo wraps from the first kind to the last:
                    // index 0 of 3 gives (0 - 1 + 3) % 3 = 2.
                    TextButton({ viewModel.onPassengerTypeSelected(kinds[(index - 1 + kinds.size) % kinds.size]) }) { Text("<") }
                }
                Text(stringResource(kind.getPassengerTypeLabel()))
                if (state.showArrows) {
                    // Wraps from the last kind to the first: index 2 of 3 gives (2 + 1) % 3 = 0.
                    TextButton({ viewModel.onPassengerTypeSelected(kinds[(index + 1) % kinds.size]) }) { Text(">") }
                }
            }
            // Only visible options become rows; a null value is dropped before onOptionSelected.
            renderOptionList(
                state.optionItems.map { it.option }.filter { it.visible }.map { it.toRow() }.toImmutableList(),
            ) { row, value -> value?.let { viewModel.onOptionSelected(row.option, it) } }
            (state.nameInputFields as? NameInputFields.Available)?.let { fields ->
                OutlinedTextField(fields.firstName, viewModel::onFirstNameChanged, label = { Text(stringResource(PersonFormStrings.firstName)) })
                // Controlled fields: typing shows only once the view model updates the state.
                OutlinedTextField(fields.lastName, viewModel::onLastNameChanged, label = { Text(stringResource(PersonFormStrings.lastName)) })
            }
            Row {
                TextButton(::dismiss) { Text(state.cancelButtonText.asString()) }
                TextButton(::confirm, enabled = state.hasValidNameInput()) { Text(state.confirmButtonText.asString()) }
            }
        }
    }

    private fun confirm() {
        // The listener must use this request key and read this bundle key; bundleOf throws for a
        // selection type a Bundle cannot hold.
        setFragmentResult("passenger-selection-bundle", bundleOf("passenger-selection-passenger" to viewModel.currentSelection()))
        dismiss()
    }

    private fun PassengerPickerArgs.toViewModel(): ZalnoTroViewModel {
        // Only Edit arguments carry an original; otherwise it is null and the defaults below
        // apply.
        val original = (this as? PassengerPickerArgs.Edit)?.original
        // With an original only the type matching its passenger type is selected, none if absent;
        // without one, the first type. E.g. [A, B], original B selects B.
        val passengers = constraints.passengerTypes.mapIndexed { index, type ->
            OptionItem.Passenger(type, selected = original?.passengerType?.let { it == type } ?: (index == 0))
        }
        // An original's option with the same key replaces the constraint's, carrying earlier
        // choices over.
        val optionItems = constraints.options.map { option ->
            OptionItem.Option.Simple(original?.options?.firstOrNull { it.key == option.key } ?: option)
        }
        val config = AppComponent.Config(constraints.nameInputEnabled)
        val component = if (original == null) AppComponent.Initial(config) else AppComponent.Selected(config, original)
        return ZalnoTroViewModel(passengers + optionItems, component)
    }

    /** The option's row: with its details and link when it has them. */
    private fun Option.toRow(): OptionItem.SubmitRequest = if (details != null) {
        // Both row kinds carry the option itself, which the option list's callback reads back as
        // row.option, and an icon from its content purpose.
        OptionItem.SubmitRequest.LinkItem(UiText.of(label), contentPurpose.toIcon(), this)
    } else {
        OptionItem.SubmitRequest.Plain(UiText.of(label), contentPurpose.toIcon(), this)
    }

    companion object {
        private const val ARGS = "passenger-picker-args"

        /**
         * [type] is the ride type of the passenger list that asks (kept with the arguments).
         */
        fun newInstance(args: PassengerPickerArgs, type: Parcelable): ZalnoTroDialog = ZalnoTroDialog().apply {
            arguments = bundleOf(ARGS to args, "ride-type" to type)
        }
    }
}
