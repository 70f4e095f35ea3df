/*
 * Abstract view model for a passenger-selection screen: screen state, the current selection, and
 * handlers for name, option and passenger-type edits; concrete subclasses supply all of it.
 */
package zalnotro

import androidx.lifecycle.ViewModel
import options.Option
import options.PassengerCategory.PassengerType
import selection.PassengerSelection
import stateflow.ScreenStateFlow

abstract class CreditsViewModel : ViewModel() {
    abstract val state: ScreenStateFlow<ZalnoTroState>
    abstract fun currentSelection(): PassengerSelection
    abstract fun onFirstNameChanged(firstName: String)
    abstract fun onLastNameChanged(lastName: String)
    abstract fun onOptionSelected(option: Option, value: Any)
    abstract fun onPassengerTypeSelected(passengerType: PassengerType)
}
