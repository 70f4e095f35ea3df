/*
 * Immutable snapshot of everything the passenger dialog renders; the view model replaces it whole
 * on each change.
 */
package zalnotro

import options.OptionItem as RegistrationChange
import selection.PassengerSelection
import text.UiText

/**
 * currentPassenger can carry a name that lags nameInputFields, since name edits update only the
 * latter.
 */
data class ZalnoTroState(
    val title: UiText,
    val cancelButtonText: UiText,
    val confirmButtonText: UiText,
    val optionItems: List<RegistrationChange.Option>,
    val passengerItems: List<RegistrationChange.Passenger>,
    val nameInputFields: NameInputFields,
    val currentPassenger: PassengerSelection,
    val selectedPassengerIndex: Int,
    val showArrows: Boolean
) {
    /**
     * Prints the same fields as the generated toString but labels the object State rather than
     * ZalnoTroState.
     */
    override fun toString(): String =
        "State(title=$title, cancelButtonText=$cancelButtonText, confirmButtonText=$confirmButtonText, " +
            "optionItems=$optionItems, passengerItems=$passengerItems, nameInputFields=$nameInputFields, " +
            "currentPassenger=$currentPassenger, selectedPassengerIndex=$selectedPassengerIndex, " +
            "showArrows=$showArrows)"
}
