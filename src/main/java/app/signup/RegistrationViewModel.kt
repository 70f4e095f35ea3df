/*
 * Runs a registration screen: it loads the initial options once, keeps the whole form in one
 * SignUpState flow, and turns UI change events into copies of that state or into one-shot events.
 * The state flow is mapped into screenState, and the shared eventFlow is split by event type into
 * errorFlow, navigateFlow and resultFlow. Every edit handler requires the state to be Ready, which
 * only a successful load in init sets, so events handled before then throw. Sign-up runs in
 * viewModelScope from a snapshot of the state, and the signingUp flag is cleared on the latest
 * state once the call returns.
 */
package app.signup

import app.loading.result.loggedStateFlow
import app.signup.RegistrationChange.FieldChange.EmailChange
import app.signup.RegistrationChange.FieldChange.PasswordChange
import app.signup.RegistrationChange.FieldChange.SubmitChange
import app.signup.RegistrationChange.FieldChange.TermsChange
import app.signup.RegistrationChange.FieldEdit.EmailEdit
import app.signup.RegistrationChange.FieldEdit.NameEdit
import app.signup.RegistrationChange.FieldEdit.PasswordEdit
import app.signup.RegistrationChange.FocusChange
import app.signup.RegistrationChange.SubmitRequest
import app.signup.SignUpState.Ready
import androidx.lifecycle.viewModelScope
import auth3.InitialDataSource
import auth3.InitialDataSource.InitialDataResult
import auth3.SignUpAction
import auth3.SignUpAction.SignUpError
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import outcome.Result2
import strings.StringRes
import text.UiText

class RegistrationViewModel(
    getInitialDataAction: InitialDataSource,
    private val signUpAction: SignUpAction
) : BaseViewModel() {

    /**
     * Single source of form state; starts at Init and is replaced only by Ready copies below.
     */
    private val registrationFlow =
        loggedStateFlow<SignUpState>(SignUpState.Init, this.viewModelScope, "Registration")

    /**
     * Eagerly starts mapping at once, so collectors see ScreenUiStateFactory.Initial only until
     * the first mapped state arrives.
     */
    override val screenState = registrationFlow
        .map { it.toViewState() }
        .stateIn(viewModelScope, SharingStarted.Eagerly, ScreenUiStateFactory.Initial)

    /**
     * Created with no replay or buffer, so an event emitted while nothing collects is dropped
     * rather than queued.
     */
    private val eventFlow = MutableSharedFlow<BaseEvent>()

    override val errorFlow = eventFlow
        .filterIsInstance<ErrorEvent>()
        .map { it.message }

    override val navigateFlow: Flow<Unit> = eventFlow
        .filterIsInstance<NavigateEvent>()
        .map { Unit }

    /**
     * Carries the text of PromoCodeValidators events: load-failure messages, the blank-email
     * message and sign-up error texts.
     */
    override val resultFlow: Flow<UiText?> = eventFlow
        .filterIsInstance<PromoCodeValidators>()
        .map { it.text }

    init {
        viewModelScope.launch {

            when (val getInitialDataResult = getInitialDataAction.load()) {

                is InitialDataResult.Loaded -> {
                    // Each optional toggle starts at false when offered and at null when not
                    // offered; null later makes the matching toggle handler do nothing.
                    registrationFlow.value = Ready(
                        receiptsActivated = if (getInitialDataResult.hasReceipts) false else null,
                        newslettersActivated = if (getInitialDataResult.hasNewsletters) false else null,
                        emailMandatory = getInitialDataResult.emailMandatory,
                        minimumAgeForTac = getInitialDataResult.minimumAge,
                        tacUrl = getInitialDataResult.termsOfServiceUrl,
                        privacyPolicyUrl = getInitialDataResult.privacyPolicyUrl,
                        imprintUrl = getInitialDataResult.imprintUrl
                    )
                }

                is InitialDataResult.LoadFailed -> {
                    // A failed load leaves the state at Init, and a null message emits nothing at
                    // all.
                    getInitialDataResult.message?.let { message ->
                        eventFlow.emit(PromoCodeValidators(message))
                    }
                }
            }
        }
    }

    /**
     * Dispatches each event to a handler; the two event families each get a nested exhaustive when
     * over their subtypes.
     */
    override fun onChangeEvent(changeEvent: RegistrationChange) {
        when (changeEvent) {
            is RegistrationChange.FieldChange -> {
                when (changeEvent) {
                    is TermsChange -> {
                        updateTermsAccepted(changeEvent.value)
                    }

                    is EmailChange -> {
                        updateEmailValidity(changeEvent.value)
                    }

                    is PasswordChange -> {
                        updatePasswordValidity(changeEvent.value)
                    }

                    is SubmitChange -> {
                        updateSubmitting(changeEvent.value)
                    }
                }
            }

            is RegistrationChange.FieldEdit -> {
                when (changeEvent) {
                    is EmailEdit -> {
                        setEmailText(changeEvent.value)
                    }

                    is NameEdit -> {
                        setNameText(changeEvent.value)
                    }

                    is PasswordEdit -> {
                        setPasswordText(changeEvent.value)
                    }
                }
            }

            // FocusChange is the event that starts sign-up.
            FocusChange -> {
                submitSignUp()
            }

            is SubmitRequest -> {
                validateEmail(changeEvent.value)
            }
        }
    }

    private fun validateEmail(email: String) {
        viewModelScope.launch {
            // isBlank also matches whitespace-only input, so "  " produces empty_input_error on
            // resultFlow; any other text is sent unchanged as an ErrorEvent on errorFlow.
            if (email.isBlank()) {
                eventFlow.emit(PromoCodeValidators(UiText.CREATOR.fromResource(StringRes.empty_input_error)))
            } else {
                eventFlow.emit(ErrorEvent(email))
            }
        }
    }


    private fun submitSignUp() {
        val registrationFlowValue = registrationFlow.value
        // error() throws IllegalStateException, for example while the state is still Init.
        val state = (registrationFlowValue as? Ready) ?: error("Unexpected state: $registrationFlowValue")
        // Guards against a second submit while a request is in flight; a repeated FocusChange is
        // ignored until signingUp is reset.
        if (!state.signingUp) {
            registrationFlow.value = state.copy(signingUp = true)
            // Passes the snapshot taken before the flag was set; its form fields match the stored
            // state.
            signUp(state)
        }
    }

    private fun setEmailText(text: String) {
        val registrationFlowValue = registrationFlow.value
        val state = (registrationFlowValue as? Ready) ?: error("Unexpected state: $registrationFlowValue")
        registrationFlow.value = state.copy(email = text)
    }

    private fun setPasswordText(text: String) {
        val registrationFlowValue1 = registrationFlow.value
        val state = (registrationFlowValue1 as? Ready) ?: error("Unexpected state: $registrationFlowValue1")
        // PasswordEdit text is stored in firstName.
        registrationFlow.value = state.copy(firstName = text)
    }

    private fun setNameText(text: String) {
        val registrationFlowValue2 = registrationFlow.value
        val state = (registrationFlowValue2 as? Ready) ?: error("Unexpected state: $registrationFlowValue2")
        // NameEdit text is stored in lastName.
        registrationFlow.value = state.copy(lastName = text)
    }

    private fun signUp(state: Ready) {
        viewModelScope.launch {

            // submit suspends until it returns an outcome; failures carry a SignUpError.
            when (val signUpResult = signUpAction.submit(state.toFormData())) {
                is Result2.ActionOutcomeFailure -> when (val signUpError = signUpResult.error) {
                    // An unknown error shows nothing, but signingUp is still reset below.
                    SignUpError.Unknown -> Unit

                    is SignUpError.Message -> {
                        eventFlow.emit(PromoCodeValidators(signUpError.text))
                    }
                }

                is Result2.ActionOutcomeSuccess -> {
                    eventFlow.emit(NavigateEvent)
                }
            }

            // Re-reads the state because edits made during the call have replaced it; copying the
            // old snapshot would discard them.
            val registrationFlowValue = registrationFlow.value
            val latestState = (registrationFlowValue as? Ready) ?: error("Unexpected state: $registrationFlowValue")
            registrationFlow.value = latestState.copy(signingUp = false)
        }
    }

    private fun updateTermsAccepted(value: Boolean) {
        val registrationFlowValue = registrationFlow.value
        val state = (registrationFlowValue as? Ready) ?: error("Unexpected state: $registrationFlowValue")
        registrationFlow.value = state.copy(termsConfirmed = value)
    }

    private fun updateEmailValidity(value: Boolean) {
        val registrationFlowValue = registrationFlow.value
        val state = (registrationFlowValue as? Ready) ?: error("Unexpected state: $registrationFlowValue")
        // EmailChange sets newslettersActivated only when newsletters were offered; if
        // hasNewsletters was false, the value stays null.
        if(state.newslettersActivated != null) {
            registrationFlow.value = state.copy(newslettersActivated = value)
        }
    }

    private fun updatePasswordValidity(value: Boolean) {
        val registrationFlowValue = registrationFlow.value
        val state = (registrationFlowValue as? Ready) ?: error("Unexpected state: $registrationFlowValue")
        // PasswordChange sets receiptsActivated only when receipts were offered, so a null value
        // is left unchanged.
        if(state.receiptsActivated != null) {
            registrationFlow.value = state.copy(receiptsActivated = value)
        }
    }

    private fun updateSubmitting(value: Boolean) {
        val registrationFlowValue = registrationFlow.value
        val state = (registrationFlowValue as? Ready) ?: error("Unexpected state: $registrationFlowValue")
        // The SubmitChange value is stored as minimumAgeConfirmed.
        registrationFlow.value = state.copy(minimumAgeConfirmed = value)
    }
}
