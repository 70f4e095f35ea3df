/*
 * A passenger's booking choices: an optional first and last name, a category and options, all
 * serializable.
 */
package selection

import options.Option
import options.PassengerCategory
import java.io.Serializable

data class PassengerSelection(
    val nameInput: NameInput?,
    val passengerType: PassengerCategory,
    val options: List<Option>,
) : Serializable {
    data class NameInput(val firstName: String, val lastName: String) : Serializable
}
