/*
 * Base for view models exposing a state StateFlow and a flow of one-off UiText effects.
 */
package app.ridedetails

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import text.UiText

abstract class BaseViewModel<S> : ViewModel() {
    abstract val state: StateFlow<S>
    abstract val effects: Flow<UiText>
}
