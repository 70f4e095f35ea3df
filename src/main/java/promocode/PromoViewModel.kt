/*
 * Keeps the redeem screen's state in one StateFlow and one-off snackbar texts in an unlimited
 * channel. A submitted code passes the checker first, and a valid one is sent to the backend while
 * loading is set. The outcome either posts a message or sets an error under the field. Personal
 * discounts load at start and after each successful redeem, replacing the list in the state. The
 * factory builds the service, formatter and checker from app-wide storage.
 */
package promocode

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import api.ApiOutcomes
import app.api.ApiClient
import app.api.ApiResult
import app.api.IokiService
import app.api.errorMessage
import androidx.lifecycle.viewmodel.CreationExtras
import app.di2.DeliveryLayer
import app.payment2.MoneyFormatter2
import com.dormeria.lib.api.models.ApiRedeemPromoCodeRequest
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import outcome.Result2
import storage.StorageModule
import strings.R
import strings.StringRes
import text.UiText
import java.util.Locale

/**
 * Redeems promo codes: the code is checked first, then sent to the backend; the personal
 * discounts of the user are the list shown under the field.
 */
class PromoViewModel(
    val code: String?,
    private val iokiService: IokiService,
    private val checkPromoCode: PromoCodeChecker,
    private val personalDiscounts: PersonalDiscountsSource,
) : ViewModel() {

    /**
     * Fixed; nothing in this class switches it to SERVICE_CREDITS.
     */
    val promoCodeType: PromoCode.PromoCodeType = PromoCode.PromoCodeType.PERSONAL_DISCOUNTS

    private val _state = MutableStateFlow(RedeemState())
    val state: StateFlow<RedeemState> = _state

    /**
     * Unlimited capacity means send never suspends, and messages wait until the screen collects
     * them.
     */
    private val _messages = Channel<Pair<UiText, Boolean>>(Channel.UNLIMITED)

    /** Snackbar texts; the flag asks the screen to clear its field. */
    val messages: Flow<Pair<UiText, Boolean>> = _messages.receiveAsFlow()

    init {
        // Runs from init, so the list starts loading as soon as the view model exists.
        loadDiscounts()
    }

    /** The entered text changed: an error shown for the previous text no longer applies. */
    fun submit() {
        _state.update { it.copy(error = null) }
    }

    fun onEvent(promoCode: PromoCode) {
        // A rejected code sets the error without any network call.
        when (val checked = checkPromoCode(promoCode)) {
            is Result2.ActionOutcomeFailure -> _state.update { it.copy(error = checked.error) }
            is Result2.ActionOutcomeSuccess -> redeem(checked.value)
        }
    }

    private fun redeem(code: String) {
        // Clearing the error here hides an old error while the request runs.
        _state.update { it.copy(loading = true, error = null) }
        viewModelScope.launch {
            when (val result = iokiService.redeemPromoCode(ApiRedeemPromoCodeRequest(code))) {
                is ApiResult.Success -> {
                    _state.update { it.copy(loading = false) }
                    // The true flag asks the screen to clear the field after a success.
                    _messages.send(UiText.fromResource(R.string.promo_code_redeemed, code) to true)
                    // Reloads the list after a successful redeem.
                    loadDiscounts()
                }
                is ApiResult.ApiOutcome.ApiErrorResponse -> {
                    // Falls back to the generic text when the response has no readable message;
                    // the error shows under the field and the field is kept.
                    val text = result.errorMessage() ?: UiText.fromResource(StringRes.ERROR_MSG_BODY)
                    _state.update { it.copy(loading = false, error = text) }
                }
                is ApiResult.ApiOutcome.ConnectivityFailure -> {
                    _state.update { it.copy(loading = false) }
                    // Connectivity and unexpected failures go to the snackbar with false, so the
                    // entered code stays.
                    _messages.send(UiText.fromResource(R.string.promo_code_no_connection) to false)
                }
                is ApiResult.ApiOutcome.UnexpectedFailure -> {
                    _state.update { it.copy(loading = false) }
                    _messages.send(UiText.fromResource(StringRes.ERROR_MSG_BODY) to false)
                }
            }
        }
    }

    private fun loadDiscounts() {
        viewModelScope.launch {
            when (val result = personalDiscounts.loadPersonalDiscounts()) {
                is Result2.ActionOutcomeSuccess -> _state.update { it.copy(redeemedCodes = result.value) }
                is Result2.ActionOutcomeFailure -> _messages.send(result.error.text() to false)
            }
        }
    }

    /**
     * A message outcome keeps its own text, offline gets the no-connection text, and anything else
     * gets the generic error.
     */
    private fun ApiOutcomes.text(): UiText = when (this) {
        is ApiOutcomes.Message -> text
        ApiOutcomes.Offline -> UiText.fromResource(R.string.promo_code_no_connection)
        else -> UiText.fromResource(StringRes.ERROR_MSG_BODY)
    }
}

class PromoViewModelFactory(private val code: String?) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        // Throws when the extras carry no application.
        val context = checkNotNull(extras[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY])
        val storage = StorageModule.instance
        // Passes functions, so the API client and access token are fetched through them rather
        // than here.
        val iokiService = IokiService({ ApiClient.passengerApi() }) { storage.userAuthRepository.getAccessToken() }
        // One clock source is shared by the date formatter and the discount formatter.
        val clockSource = DeliveryLayer().clockSource()
        val formatter = DefaultPersonalDiscountFormatter(
            DeliveryLayer().dateFormatter(clockSource, context, Locale.getDefault()),
            clockSource,
            MoneyFormatter2(Locale.getDefault()),
        )
        return PromoViewModel(
            code = code,
            iokiService = iokiService,
            checkPromoCode = DefaultPromoCodeChecker(),
            personalDiscounts = PersonalDiscountsRepository(iokiService, formatter),
        ) as T
    }
}
