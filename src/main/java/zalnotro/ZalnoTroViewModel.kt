/*
 * Holds the passenger dialog's state in a logged state flow and rewrites it on each user action.
 * The first state is built once at construction from the incoming items and component. After that,
 * name edits, option changes and passenger-type changes each copy the current state with updated
 * fields. Option and passenger changes also rebuild currentPassenger through the mapping helpers,
 * and currentSelection reads the latest state to hand back a PassengerSelection.
 */
package zalnotro

import androidx.lifecycle.viewModelScope
import app.loading.result.loggedStateFlow
import options.Option
import options.PassengerCategory.PassengerType
import options.isSelected
import options.withValue
import registration.AppComponent
import options.OptionItem as RegistrationChange
import strings.StringRes
import selection.PassengerSelection
import stateflow.MutableScreenStateFlow
import stateflow.ScreenStateFlow
import text.UiText

class ZalnoTroViewModel(
    items: List<RegistrationChange>,
    passengerDialogArguments: AppComponent
) : CreditsViewModel() {

    /**
     * Must stay declared above mutableState: property initializers run in order, and buildState
     * reads this flag while mutableState is initialized.
     */
    private val nameInputEnabled = passengerDialogArguments.config.nameInputEnabled

    private fun buildState(
        optionItems: List<RegistrationChange>,
        passengerDialogArguments: AppComponent
    ): ZalnoTroState {
        val passengerItems = optionItems.filterPassengerItems()
        val firstName = passengerDialogArguments.selection?.nameInput?.firstName.orEmpty()
        val lastName = passengerDialogArguments.selection?.nameInput?.lastName.orEmpty()

        // Name fields show only when enabled and some option item is both selected and visible;
        // they start from the name stored in the component's selection, or from empty strings.
        val nameInputFields = if (nameInputEnabled) {
            val isAnyPassengerOptionValid = optionItems.any { it.isPassengerOptionValid() }
            if (isAnyPassengerOptionValid) NameInputFields.Available(
                firstName, lastName
            ) else NameInputFields.Unavailable
        } else {
            NameInputFields.Unavailable
        }

        return ZalnoTroState(
            title = passengerDialogArguments.passengerTypeTitle(),
            cancelButtonText = UiText.of(StringRes.CANCEL),
            confirmButtonText = UiText.of(StringRes.CONFIRM),
            optionItems = optionItems.sortedOptionItems(),
            passengerItems = passengerItems,
            nameInputFields = nameInputFields,
            currentPassenger = passengerDialogArguments.resolveSelection(optionItems, nameInputFields),
            selectedPassengerIndex = passengerDialogArguments.indexOfSelectedPassenger(passengerItems),
            showArrows = optionItems.filterIsInstance<RegistrationChange.Passenger>().size > 1
        )
    }

    private val mutableState: MutableScreenStateFlow<ZalnoTroState> =
        loggedStateFlow(
            buildState(items, passengerDialogArguments),
            viewModelScope,
            "PassengerSelection"
        )

    override val state: ScreenStateFlow<ZalnoTroState> = mutableState

    /**
     * The name comes straight from the fields, so blank names, or names alongside a selected
     * option, are returned as typed, unlike currentPassenger.nameInput.
     */
    override fun currentSelection(): PassengerSelection {
        val currentState = state.value
        return PassengerSelection(
            nameInput = currentState.nameInputFields.toNameInputState(),
            passengerType = currentState.currentPassenger.passengerType,
            options = currentState.currentPassenger.options,
        )
    }

    override fun onFirstNameChanged(firstName: String) {
        val currentState = state.value
        // Throws IllegalStateException when the fields are Unavailable; the check also smart-casts
        // so copy can be called. currentPassenger is left as is.
        check(currentState.nameInputFields is NameInputFields.Available) { "Wrong State" }
        mutableState.value =
            currentState.copy(nameInputFields = currentState.nameInputFields.copy(firstName = firstName))
    }

    override fun onLastNameChanged(lastName: String) {
        val currentState = state.value
        // Same precondition as onFirstNameChanged.
        check(currentState.nameInputFields is NameInputFields.Available) { "Wrong State" }
        mutableState.value =
            currentState.copy(nameInputFields = currentState.nameInputFields.copy(lastName = lastName))
    }

    override fun onOptionSelected(option: Option, value: Any) {
        val currentState = state.value
        val updatedOption = option.withValue(value)

        // Replaces only items whose option key matches; both Option subtypes need their own copy
        // call because each subtype declares its own copy.
        val updatedOptionItems = currentState.optionItems.map {
            if (option.key == it.option.key) {
                when (it) {
                    is RegistrationChange.Option.Simple -> it.copy(option = updatedOption)
                    is RegistrationChange.Option.Grouped -> it.copy(option = updatedOption)
                }
            } else it
        }

        // A selected, visible option with name input enabled resets the fields to empty; a
        // selected option otherwise hides them; an unselected one keeps the current fields.
        // Example: with name input enabled and a visible toggle turned on, the fields become
        // Available("", ""), and buildSelectionFromState then sees a selected option and sets
        // nameInput to null.
        val nameInputFields = if (updatedOption.isSelectableOption() && nameInputEnabled) {
            NameInputFields.Available("", "")
        } else if (updatedOption.isSelected()) {
            NameInputFields.Unavailable
        } else {
            currentState.nameInputFields
        }

        mutableState.value = currentState.copy(
            optionItems = updatedOptionItems,
            nameInputFields = nameInputFields,
            currentPassenger = buildSelectionFromState(
                optionItems = updatedOptionItems,
                currentPassenger = currentState.currentPassenger,
                nameInputFields = nameInputFields,
            )
        )
    }

    override fun onPassengerTypeSelected(passengerType: PassengerType) {
        val currentState = state.value
        // Marks only items whose kind equals the chosen type; if none matches, all are unselected
        // and buildSelectionFromItems falls back to the last passenger.
        val updatedPassengerItems = currentState.passengerItems.map {
            it.copy(selected = it.passengerType.kind == passengerType)
        }
        mutableState.value = currentState.copy(
            passengerItems = updatedPassengerItems,
            currentPassenger = buildSelectionFromItems(
                passengerItems = updatedPassengerItems,
                optionItems = currentState.optionItems,
                nameInputFields = currentState.nameInputFields,
            )
        )
    }
}
