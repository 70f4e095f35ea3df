/*
 * Derives the passenger dialog's state and the resulting PassengerSelection from a mixed list of
 * passenger and option items plus the name fields. Option items are narrowed to the visible ones,
 * and passenger items are resolved to the selected one. The name is attached only when the rules
 * below allow it. The public helpers are called by the view model when it builds its first state
 * and after each option or passenger change. The private ones hold the shared filtering, sorting
 * and name-validation steps.
 */
package zalnotro

import discount.DiscountItem
import options.Option
import options.isSelected
import options.isVisible
import registration.AppComponent
import options.OptionItem as RegistrationChange
import selection.PassengerSelection
import text.UiText

/**
 * Initial components get the add title and Selected ones the edit title.
 */
internal fun AppComponent.passengerTypeTitle(): UiText =
    when (this) {
        is AppComponent.Initial -> UiText.of(DiscountItem.ADD)
        is AppComponent.Selected -> UiText.of(DiscountItem.EDIT)
    }

/**
 * Unavailable counts as valid because nothing has to be typed; Available needs both parts
 * non-blank, so a last name of only spaces fails.
 */
fun ZalnoTroState.hasValidNameInput(): Boolean =
    when (nameInputFields) {
        is NameInputFields.Unavailable -> true
        is NameInputFields.Available ->
            nameInputFields.firstName.isNotBlank() && nameInputFields.lastName.isNotBlank()
    }

fun Option.isSelectableOption(): Boolean =
    isSelected() && isVisible()

/**
 * Passenger items, and Option items whose option is null, yield false.
 */
internal fun RegistrationChange.isPassengerOptionValid(): Boolean =
    (this as? RegistrationChange.Option)?.let { optionItem ->
        optionItem.option?.isSelectableOption()
    } ?: false

internal fun buildSelectionFromState(
    optionItems: List<RegistrationChange.Option>,
    currentPassenger: PassengerSelection,
    nameInputFields: NameInputFields,
): PassengerSelection {
    // Only visible options go into the selection. If one of those is selected, the
    // name is dropped.
    val options = optionItems.map { it.option }.filter { it.isVisible() }
    val hasSelectedOption = options.any { it.isSelected() }
    val validNameInput = nameInputFields.toValidNameInput(hasSelectedOption)

    return PassengerSelection(
        nameInput = validNameInput,
        passengerType = currentPassenger.passengerType,
        options = options,
    )
}

/**
 * Same visible-option and name rules as buildSelectionFromState, but the passenger type comes from
 * the item marked selected, falling back to the last item.
 */
internal fun buildSelectionFromItems(
    passengerItems: List<RegistrationChange.Passenger>,
    optionItems: List<RegistrationChange.Option>,
    nameInputFields: NameInputFields,
): PassengerSelection {
    val options: List<Option> = optionItems.map { it.option }.filter { it.isVisible() }
    val hasSelectedOption = options.any { it.isSelected() }
    val validNameInput = nameInputFields.toValidNameInput(hasSelectedOption)

    return PassengerSelection(
        nameInput = validNameInput,
        passengerType = passengerItems.findSelectedPassenger().passengerType,
        options = options,
    )
}

/**
 * A Selected component returns its stored selection unchanged, ignoring optionItems and the name
 * fields; only an Initial component derives a fresh selection from the mixed item list.
 */
internal fun AppComponent.resolveSelection(
    optionItems: List<RegistrationChange>,
    nameInputFields: NameInputFields,
): PassengerSelection {
    val nameInput = when (nameInputFields) {
        is NameInputFields.Available ->
            NameInputFields.Available(
                firstName = nameInputFields.firstName,
                lastName = nameInputFields.lastName,
            )
        is NameInputFields.Unavailable -> nameInputFields
    }

    return when (this) {
        is AppComponent.Selected -> selection
        is AppComponent.Initial ->
            optionItems.buildSelectionForOptions(nameInput)
    }
}

/**
 * Initial always points at the first passenger; Selected points at the first item with the stored
 * passenger type, or -1 if none has it.
 */
internal fun AppComponent.indexOfSelectedPassenger(passengerItems: List<RegistrationChange.Passenger>): Int =
    when (this) {
        is AppComponent.Initial -> 0
        is AppComponent.Selected -> {
            val index = passengerItems.indexOfFirst { passengerItem ->
                passengerItem.passengerType == selection.passengerType
            }
            index
        }
    }

internal fun List<RegistrationChange>.sortedOptionItems(): List<RegistrationChange.Option> =
    filterAndSortOptions()

internal fun List<RegistrationChange>.filterPassengerItems(): List<RegistrationChange.Passenger> =
    filterPassengers()

/**
 * Unlike toValidNameInput, this keeps blank names and ignores options: Available("", "") becomes a
 * NameInput with two empty strings.
 */
internal fun NameInputFields.toNameInputState(): PassengerSelection.NameInput? =
    toNameInputFields()

private fun NameInputFields.toNameInputFields(): PassengerSelection.NameInput? =
    when (this) {
        is NameInputFields.Available ->
            PassengerSelection.NameInput(
                firstName = firstName,
                lastName = lastName,
            )
        is NameInputFields.Unavailable -> null
    }

// A name is only kept when both parts are filled in and no option is selected.
private fun NameInputFields.toValidNameInput(
    optionIsSelected: Boolean,
): PassengerSelection.NameInput? =
    (this as? NameInputFields.Available)
        ?.takeIf {
            it.firstName.isNotBlank() && it.lastName.isNotBlank() && !optionIsSelected
        }
        ?.let {
            PassengerSelection.NameInput(
                firstName = it.firstName,
                lastName = it.lastName,
            )
        }

/**
 * This splits one mixed list itself; passengers are filtered before the lookup, so the casts
 * inside findSelectedPassenger only see Passenger items.
 */
private fun List<RegistrationChange>.buildSelectionForOptions(
    nameInputFields: NameInputFields,
): PassengerSelection {
    val options = filterIsInstance<RegistrationChange.Option>().map { it.option }
    val optionItems = options.filter { it.isVisible() }
    val hasSelectedOption = optionItems.any { it.isSelected() }
    val validNameInput = nameInputFields.toValidNameInput(hasSelectedOption)
    val passengers = filterIsInstance<RegistrationChange.Passenger>()

    val selectedPassenger = passengers.findSelectedPassenger()

    return PassengerSelection(
        nameInput = validNameInput,
        passengerType = selectedPassenger.passengerType,
        options = optionItems,
    )
}

// Falls back to the last passenger, marked as selected, when none is selected.
private fun List<RegistrationChange>.findSelectedPassenger(): RegistrationChange.Passenger {
    val currentSelectedPassenger = find {
        (it as RegistrationChange.Passenger).selected
    } as RegistrationChange.Passenger?

    return currentSelectedPassenger ?: (last() as RegistrationChange.Passenger).copy(selected = true)
}

/**
 * Orders toggles first, then choices, then text options; sortedBy is stable, so [Text A, Toggle B,
 * Text C] becomes [Toggle B, Text A, Text C].
 */
private fun List<RegistrationChange.Option>.sortByOptionType(): List<RegistrationChange.Option> =
    sortedBy { item ->
        when (item.option) {
            is Option.Toggle -> 0
            is Option.Choice -> 1
            is Option.Text -> 2
        }
    }

private fun List<RegistrationChange>.filterPassengers(): List<RegistrationChange.Passenger> =
    filterIsInstance<RegistrationChange.Passenger>()

private fun List<RegistrationChange>.filterAndSortOptions(): List<RegistrationChange.Option> =
    filterIsInstance<RegistrationChange.Option>().sortByOptionType()
