/*
 * Builds the view model from two passenger types and two toggle options, one of them hidden. It
 * walks through selecting an option, typing a name and switching passenger type. The state is
 * checked after each step, and so is the selection the model finally reports.
 */
package zalnotro

import android.app.Application
import options.Option
import options.OptionItem
import options.PassengerCategory
import options.PassengerCategory.PassengerType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import registration.AppComponent
import selection.PassengerSelection

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ZalnoTroViewModelTest {

    @Test
    fun pickingTypeOptionAndNameKeepsVisibleOptionsOnly() {
        val assistance = Option.Toggle("assistance", "Assistance", false)
        // Its value is already true yet it is invisible; it must not appear in any option list
        // checked below.
        val hidden = Option.Toggle("hidden", "Hidden", true, visible = false)
        val viewModel = ZalnoTroViewModel(
            listOf(
                OptionItem.Passenger(PassengerCategory(PassengerType.FALLBACK), selected = true),
                OptionItem.Passenger(PassengerCategory(PassengerType.WHEELCHAIR), selected = false),
                OptionItem.Option.Simple(assistance),
                OptionItem.Option.Simple(hidden),
            ),
            AppComponent.Initial(AppComponent.Config(nameInputEnabled = true)),
        )
        // Names start unavailable even though the config enables name input; only after assistance
        // is selected do empty fields become available.
        assertEquals(NameInputFields.Unavailable, viewModel.state.value.nameInputFields)

        viewModel.onOptionSelected(assistance, true)
        assertEquals(NameInputFields.Available("", ""), viewModel.state.value.nameInputFields)
        assertEquals(listOf(assistance.copy(value = true)), viewModel.state.value.currentPassenger.options)

        viewModel.onFirstNameChanged("Ada")
        viewModel.onLastNameChanged("Lovelace")
        // Switching type after typing names must keep both names and the chosen option, as the
        // currentSelection check shows.
        viewModel.onPassengerTypeSelected(PassengerType.WHEELCHAIR)

        val state = viewModel.state.value
        assertTrue(state.passengerItems.single { it.selected }.passengerType.kind == PassengerType.WHEELCHAIR)
        assertEquals(
            PassengerSelection(
                PassengerSelection.NameInput("Ada", "Lovelace"),
                PassengerCategory(PassengerType.WHEELCHAIR),
                listOf(assistance.copy(value = true)),
            ),
            viewModel.currentSelection(),
        )
    }
}
