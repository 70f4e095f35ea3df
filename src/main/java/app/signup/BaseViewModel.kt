/*
 * The sign-up view model's contract: a state flow of the screen, plus flows of errors, navigation
 * and optional result text. It takes registration changes through one entry, and the file also
 * holds the event types and the Loading initial state.
 */
package app.signup

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import text.UiText

abstract class BaseViewModel : ViewModel() {
    abstract val screenState: StateFlow<SignUpViewState>
    abstract val errorFlow: Flow<String>
    abstract val navigateFlow: Flow<Unit>
    abstract val resultFlow: Flow<UiText?>

    abstract fun onChangeEvent(changeEvent: RegistrationChange)
}

sealed interface BaseEvent

data class ErrorEvent(val message: String) : BaseEvent

data object NavigateEvent : BaseEvent

data class PromoCodeValidators(val text: UiText) : BaseEvent

object ScreenUiStateFactory {
    val Initial: SignUpViewState = SignUpViewState.Loading
}
