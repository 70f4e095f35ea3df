/*
 * Runs the two-step onboarding as a small state machine held in Compose state, where each step
 * maps to a fixed ViewState that the alert dialog content renders. The primary button moves
 * StepOne to StepTwo; on StepTwo it resets to StepOne and reports false. Any dismiss request
 * resets and reports true, and onFinished is the only way a result leaves this code.
 */
package autonomous.onboarding

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import app.ui.AlertDialogContent
import text.UiText

@Composable
internal fun AutonomousOnboardingContent(onFinished: (Boolean) -> Unit) {
    // remember keeps the step across recompositions, and reading state.value on the next line
    // subscribes this composable, so each transition redraws it with the new ViewState.
    val state = remember { mutableStateOf<State>(State.StepOne) }
    val viewState = createViewState(state.value)
    ScreenContent(
        viewState,
        onButtonClicked = { state.onButtonClicked(onFinished) },
        onDismissRequested = { state.onDismissRequested(onFinished) }
    )
}

private fun MutableState<State>.onButtonClicked(onFinished: (Boolean) -> Unit) {
    when (this.value) {
        State.StepOne -> this.value = State.StepTwo
        State.StepTwo -> {
            // Resets before reporting, so if the content stays composed after onFinished, it
            // restarts at step one rather than showing the last step.
            this.value = State.StepOne
            onFinished(false)
        }
    }
}

private fun MutableState<State>.onDismissRequested(onFinished: (Boolean) -> Unit) {
    this.value = State.StepOne
    onFinished(true)
}

@Composable
private fun ScreenContent(
    state: ViewState,
    onButtonClicked: () -> Unit,
    onDismissRequested: () -> Unit
) {
    AlertDialogContent(
        onDismissRequested = onDismissRequested,
        onButtonClicked = onButtonClicked,
        btnText = state.buttonText,
        title = state.titleText,
        body = state.message,
        secondaryTitle = state.secondaryTitleText,
        imageId = state.animationResId
    )
}

/**
 * Exhaustive over the sealed State, so this expression has no else branch and each step must map
 * to its own ViewState.
 */
private fun createViewState(state: State) = when (state) {
    State.StepOne -> createStepOneState()
    State.StepTwo -> createStepTwoState()
}

private fun createStepOneState(): ViewState = ViewState(
    buttonText = UiText.resource(R.string.confirm_seated),
    titleText = UiText.resource(R.string.autonomous_ob_mainTitle),
    secondaryTitleText = UiText.resource(R.string.autonomous_ob_paring),
    message = UiText.resource(R.string.autonomous_ob_mainMsg1),
    animationResId = R.drawable.ic_service_working
)

private fun createStepTwoState(): ViewState = ViewState(
    buttonText = UiText.resource(R.string.autonomous_ob_buttonSuccess),
    titleText = UiText.resource(R.string.autonomous_ob_mainTitle),
    secondaryTitleText = UiText.resource(R.string.request_success),
    message = UiText.resource(R.string.autonomous_ob_mainMsg2),
    animationResId = R.drawable.ic_service_ready
)

private sealed class State {
    object StepOne : State()
    object StepTwo : State()
}
