/*
 * Models a selection that starts as Initial with only a config and becomes Selected once a
 * passenger selection exists. Initial always reports a null selection, and both the interface and
 * Config are Serializable.
 */
package registration

import selection.PassengerSelection
import java.io.Serializable

sealed interface AppComponent : Serializable {
    val config: Config
    val selection: PassengerSelection?

    data class Initial(override val config: Config) : AppComponent {
        override val selection: PassengerSelection? get() = null
    }

    data class Selected(override val config: Config, override val selection: PassengerSelection) : AppComponent

    data class Config(val nameInputEnabled: Boolean) : Serializable
}
