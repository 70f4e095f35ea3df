/*
 * Runs the page as a small state machine: Init, then NotVerified with a hint from the repository,
 * Verifying while a request runs, and VerifyingCaptcha while the server waits for an answer.
 * setPageUrl starts a request with a typed number, and changePageTitle answers or cancels a
 * pending captcha. Results leave through three buffered channels read as one-shot flows: accepted
 * numbers through getLoadingPage, captchas through getErrorPage, and error messages through
 * getPageTitle. The latest repository number is kept in a field and copied into every new state as
 * the hint.
 */
package app.pages

import android.telephony.PhoneNumberUtils
import androidx.lifecycle.viewModelScope
import app.api.ApiResult
import app.api.toUiText
import captcha.Captcha
import data.PageRepository
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx3.asFlow
import pagedata.PageConfig
import pagedata.PageService
import strings.StringRes
import text.UiText

/**
 * The phone number page: a new number is sent to the server, which texts it a PIN (after a captcha
 * when it asks one); then the PIN screen opens for it.
 */
internal class PageViewModelImpl(
    private val pageService: PageService,
    private val pageConfig: PageConfig,
    pageRepository: PageRepository,
) : PageViewModel() {

    /**
     * Starts at Init; every later value is NotVerified, Verifying or VerifyingCaptcha.
     */
    private val state = MutableStateFlow<PhoneVerificationState>(PhoneVerificationState.Init)
    /**
     * Each number the server accepted without asking a captcha; each element reaches one collector
     * only.
     */
    private val verifiedNumbers = Channel<String>(Channel.BUFFERED)
    private val captchas = Channel<Captcha>(Channel.BUFFERED)
    private val errors = Channel<UiText>(Channel.BUFFERED)
    /**
     * The latest repository number, empty until one arrives.
     */
    private var hint = ""

    init {
        viewModelScope.launch {
            // Each repository number replaces the hint, but resets the state only while nothing is
            // being verified, so a running request or an open captcha keeps its state.
            pageRepository.phoneNumbers().asFlow().collect { number ->
                hint = number
                val current = state.value
                if (current is PhoneVerificationState.Init || current is PhoneVerificationState.NotVerified) {
                    state.value = PhoneVerificationState.NotVerified(phoneNumberHint = number)
                }
            }
        }
    }

    override fun getState(): StateFlow<PhoneVerificationState> = state

    override fun getLoadingPage(): Flow<String> = verifiedNumbers.receiveAsFlow()

    override fun getErrorPage(): Flow<Captcha> = captchas.receiveAsFlow()

    override fun getPageTitle(): Flow<UiText> = errors.receiveAsFlow()

    override fun setPageUrl(url: String) {
        val number = url.trim()
        // A number needs both the platform's global format and at least MIN_DIGITS digits: "+123"
        // has 3 digits and is refused here without any request.
        if (!PhoneNumberUtils.isGlobalPhoneNumber(number) || number.count { it.isDigit() } < MIN_DIGITS) {
            state.value = PhoneVerificationState.NotVerified(phoneNumber = number, phoneNumberHint = hint, isPhoneNumberInvalid = true)
            return
        }
        // The first request carries no captcha id; the server may answer with a captcha to solve.
        state.value = PhoneVerificationState.Verifying(phoneNumber = number, phoneNumberHint = hint, captcha = null)
        viewModelScope.launch { requestPin(number, captchaId = null) }
    }

    override fun changePageTitle(title: String?) {
        // Answers count only while a captcha is pending; in any other state they are dropped.
        val current = state.value as? PhoneVerificationState.VerifyingCaptcha ?: return
        // A null answer means the dialog was closed: the form returns with the typed number and no
        // request is made.
        if (title == null) {
            state.value = PhoneVerificationState.NotVerified(phoneNumber = current.phoneNumber, phoneNumberHint = hint)
            return
        }
        state.value = PhoneVerificationState.Verifying(current.phoneNumber, hint, current.captcha)
        viewModelScope.launch {
            // A solved captcha leads to a second PIN request carrying its id, which may in turn
            // ask for another captcha.
            when (val result = pageService.solveCaptcha(current.captcha.id, title)) {
                is ApiResult.Success -> requestPin(current.phoneNumber, captchaId = current.captcha.id)
                is ApiResult.ApiOutcome -> fail(current.phoneNumber, result)
            }
        }
    }

    private suspend fun requestPin(number: String, captchaId: String?) {
        when (val result = pageService.requestVerification(number, pageConfig.countryCode, captchaId)) {
            is ApiResult.Success -> {
                // A captcha in the reply means no PIN was sent yet; the state waits for an answer
                // through changePageTitle.
                val captcha = result.data.captcha
                if (captcha != null) {
                    val asked = Captcha(id = captcha.id, question = captcha.question)
                    state.value = PhoneVerificationState.VerifyingCaptcha(number, hint, registeredNumber = hint, captcha = asked)
                    captchas.send(asked)
                } else {
                    // Without a captcha the request succeeded: the form keeps the number, and the
                    // number goes out for the PIN step.
                    state.value = PhoneVerificationState.NotVerified(phoneNumber = number, phoneNumberHint = hint)
                    verifiedNumbers.send(number)
                }
            }
            is ApiResult.ApiOutcome -> fail(number, result)
        }
    }

    /**
     * Every failure keeps the typed number in the form and sends one message: the server's own
     * text when it has one, else the generic or connectivity text.
     */
    private suspend fun fail(number: String, outcome: ApiResult.ApiOutcome) {
        state.value = PhoneVerificationState.NotVerified(phoneNumber = number, phoneNumberHint = hint)
        errors.send(
            when (outcome) {
                is ApiResult.ApiOutcome.ApiErrorResponse -> outcome.toUiText() ?: UiText.fromResource(StringRes.genericError)
                is ApiResult.ApiOutcome.ConnectivityFailure -> UiText.fromResource(StringRes.connectivityError)
                is ApiResult.ApiOutcome.UnexpectedFailure -> UiText.fromResource(StringRes.genericError)
            }
        )
    }

    private companion object {
        /**
         * Fewest digits a number must hold before any request is made.
         */
        const val MIN_DIGITS = 6
    }
}
