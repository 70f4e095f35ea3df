/*
 * One-off results reach the screen through buffered channels read as flows, and ongoing state
 * through StateFlows. The loading flag is set around server calls and gates both resending and PIN
 * entry. The countdown job writes resendState on each tick. start must run first so that the first
 * PIN is counted and the wait begins. After that, resend, captcha and PIN calls can arrive in any
 * order, and each is ignored when its precondition fails.
 */
package pincode

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.api.ApiResult
import app.api.CombinedApi
import app.api.toUiText
import auth.Action
import auth.SignInStep
import captcha.Captcha
import com.dormeria.lib.api.models.ApiCaptchaRequest
import com.dormeria.lib.api.models.ApiPhoneVerificationRequest
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import strings.StringRes
import text.UiText

/**
 * Counts down until the SMS PIN may be sent again, resends it (after a captcha when the server asks
 * one), checks the entered PIN with the server and then runs [signInStep].
 */
internal class PinCodeViewModel(
    private val phoneNumber: String,
    private val countryCode: String,
    private val api: CombinedApi,
    private val signInStep: SignInStep,
    private val countdown: Action,
) : ViewModel() {

    /**
     * Buffered channels hold events sent while no one collects, and receiveAsFlow hands each event
     * to one collector only.
     */
    private val success = Channel<Unit>(Channel.BUFFERED)
    private val clearPin = Channel<Unit>(Channel.BUFFERED)
    private val errors = Channel<UiText>(Channel.BUFFERED)
    private val emailData = Channel<String>(Channel.BUFFERED)
    private val captchas = Channel<Captcha>(Channel.BUFFERED)
    private val resendState = MutableStateFlow<ResendState>(ResendState.Enabled)
    private val loading = MutableStateFlow(false)
    private val progressMessage = MutableStateFlow(UiText.fromResource(R.string.pinCodeSending))

    val successEvent: Flow<Unit> = success.receiveAsFlow()
    val clearPinEvent: Flow<Unit> = clearPin.receiveAsFlow()
    val errorEvent: Flow<UiText> = errors.receiveAsFlow()
    val emailDataEvent: Flow<String> = emailData.receiveAsFlow()
    val captchaEvent: Flow<Captcha> = captchas.receiveAsFlow()
    val resendStateFlow: StateFlow<ResendState> = resendState
    /**
     * Resend is offered only when the wait is over and no call is running. For example,
     * Countdown(12) or an ongoing verification both give false.
     */
    val resendEnabledFlow: Flow<Boolean> = combine(resendState, loading) { state, busy -> state == ResendState.Enabled && !busy }
    val pinInputEnabledFlow: Flow<Boolean> = loading.map { !it }
    val loadingFlow: StateFlow<Boolean> = loading
    val progressMessageFlow: StateFlow<UiText> = progressMessage

    /**
     * started makes start run only once, even if the screen calls it again.
     */
    private var started = false
    private var smsSent = 0
    private var pendingCaptcha: Captcha? = null
    private var countdownJob: Job? = null

    /** The page before this one had the first PIN sent, so only the wait for a resend starts here. */
    fun start() {
        if (started) return
        started = true
        smsSent = 1
        startCountdown()
    }

    fun onResendClicked() {
        // Rechecks the resendEnabledFlow condition, so a tap while a call runs or the countdown is
        // going does nothing.
        if (resendState.value == ResendState.Enabled && !loading.value) requestPin(captchaId = null)
    }

    fun onCaptchaSolved(solution: String) {
        // The captcha is cleared before verifying, so a second submission for it is ignored.
        val captcha = pendingCaptcha ?: return
        pendingCaptcha = null
        viewModelScope.launch {
            progressMessage.value = UiText.fromResource(R.string.pinCodeCheckingCaptcha)
            loading.value = true
            // On success, loading stays true until sendPin ends. On failure the captcha is already
            // gone, so only a new resend can bring another one.
            when (val result = api.verifyCaptcha(captcha.id, ApiCaptchaRequest(solution = solution))) {
                is ApiResult.Success -> sendPin(captchaId = captcha.id)
                is ApiResult.ApiOutcome -> {
                    loading.value = false
                    errors.send(result.message())
                }
            }
        }
    }

    fun onCaptchaDismissed() {
        pendingCaptcha = null
        loading.value = false
    }

    fun onPinChanged(pin: String) {
        // Acts only on a complete PIN and only when no call is running: "123" is ignored, "1234"
        // is verified.
        if (pin.length != PIN_LENGTH || loading.value) return
        viewModelScope.launch {
            progressMessage.value = UiText.fromResource(R.string.pinCodeVerifying)
            loading.value = true
            // Uses the same endpoint as sendPin, here with the entered code.
            val request = ApiPhoneVerificationRequest(phoneNumber = phoneNumber, countryCode = countryCode, code = pin)
            val verification = api.verifyPhoneNumber(request)
            // A rejected PIN re-enables input, then the field is cleared before the error is
            // shown.
            if (verification is ApiResult.ApiOutcome) {
                loading.value = false
                clearPin.send(Unit)
                errors.send(verification.message())
                return@launch
            }
            // Loading stays true from the code check until the sign-in step returns.
            val result = signInStep.updatePhoneNumber(phoneNumber = phoneNumber, countryCode = countryCode)
            loading.value = false
            when (result) {
                is SignInStep.SignInResult.Proceed -> {
                    // Stops the countdown so resendState no longer changes after success.
                    countdownJob?.cancel()
                    success.send(Unit)
                }
                SignInStep.SignInResult.PhoneNumberTaken -> errors.send(UiText.fromResource(R.string.phoneNumberTaken))
                SignInStep.SignInResult.ConnectivityError -> errors.send(UiText.fromResource(StringRes.connectivityError))
                is SignInStep.SignInResult.UnknownError ->
                    errors.send(result.message ?: UiText.fromResource(StringRes.genericError))
            }
        }
    }

    /**
     * Does not touch loading. A missing email shows the generic error.
     */
    fun onNotReceivedClicked() {
        viewModelScope.launch {
            when (val result = api.getSupportInfo()) {
                is ApiResult.Success -> result.data.email?.let { emailData.send(it) }
                    ?: errors.send(UiText.fromResource(StringRes.genericError))
                is ApiResult.ApiOutcome -> errors.send(result.message())
            }
        }
    }

    private fun requestPin(captchaId: String?) {
        viewModelScope.launch {
            progressMessage.value = UiText.fromResource(R.string.pinCodeSending)
            loading.value = true
            sendPin(captchaId)
        }
    }

    private suspend fun sendPin(captchaId: String?) {
        val request = ApiPhoneVerificationRequest(phoneNumber = phoneNumber, countryCode = countryCode, captchaId = captchaId)
        val result = api.verifyPhoneNumber(request)
        // Loading is cleared before a captcha is sent, so the screen is not busy while the captcha
        // is shown.
        loading.value = false
        when (result) {
            is ApiResult.Success -> {
                val captcha = result.data.captcha
                // A captcha response neither counts a send nor restarts the countdown.
                if (captcha != null) {
                    Captcha(id = captcha.id, question = captcha.question).also {
                        pendingCaptcha = it
                        captchas.send(it)
                    }
                } else {
                    smsSent++
                    startCountdown()
                }
            }
            is ApiResult.ApiOutcome -> errors.send(result.message())
        }
    }

    private fun startCountdown() {
        // Only one countdown job may write resendState.
        countdownJob?.cancel()
        countdownJob = viewModelScope.launch {
            countdown.countdown(RESEND_DELAY_SECONDS).collect { event ->
                resendState.value = when (event) {
                    is Action.Event.Tick -> ResendState.Countdown(event.secondsLeft)
                    // With MAX_SMS = 2, the wait that start begins ends in Enabled. One successful
                    // resend raises smsSent from 1 to 2, so the next wait ends in Exhausted.
                    Action.Event.Finished -> if (smsSent >= MAX_SMS) ResendState.Exhausted else ResendState.Enabled
                }
            }
        }
    }

    /**
     * Server errors use their own text when toUiText gives one, otherwise the generic error.
     */
    private fun ApiResult.ApiOutcome.message(): UiText = when (this) {
        is ApiResult.ApiOutcome.ApiErrorResponse -> toUiText() ?: UiText.fromResource(StringRes.genericError)
        is ApiResult.ApiOutcome.ConnectivityFailure -> UiText.fromResource(StringRes.connectivityError)
        is ApiResult.ApiOutcome.UnexpectedFailure -> UiText.fromResource(StringRes.genericError)
    }

    private companion object {
        const val PIN_LENGTH = 4
        const val RESEND_DELAY_SECONDS = 30
        /**
         * Counts every SMS, including the one sent before this page.
         */
        const val MAX_SMS = 2
    }
}
