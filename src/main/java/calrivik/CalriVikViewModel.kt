/*
 * Holds the voucher screen's state as a StateFlow and sends one-off snackbars, back navigation and
 * payment method lists through unlimited channels, which the screen reads as flows. refresh loads
 * vouchers through the loader and splits them into available tickets (status INITIATED or ISSUED)
 * and unavailable ones, keeping any open web ticket. Renewal takes two calls: onFieldChanged
 * fetches the payment methods and stores them with the voucher id, and renew then uses the index
 * the user picked from that stored list. A successful cancellation or renewal ends in refresh. The
 * factory builds the API client, mapper, loader, canceller and renewer from the storage module.
 */
package calrivik

import android.app.Application
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import api.ApiOutcomes
import app.api.ApiClient
import app.api.ApiResult
import app.api.CombinedApi
import app.di2.DeliveryLayer
import app.payment2.MoneyFormatter2
import app.payment2.PaypalClientTokenService
import app.payment2.PaypalPurchaseAction
import app.payment2.TicketingVoucherRenewal
import app.payment2.TicketingVoucherRenewer
import app.ticketing.model.TicketingVoucherModel
import app.ticketing.voucher.TicketingVoucherListLoader
import app.ticketing.voucher.TicketingVoucherMapper
import app.ticketing.voucher.VoucherCanceller
import app.tickets.Ticket
import com.dormeria.lib.api.models.ApiTicketingVoucherResponse.Status
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import outcome.Result2
import payment.PaymentMethodMapper
import payment.model.PaymentMethod
import storage.StorageModule
import strings.StringRes
import text.UiText
import vouchers.VoucherState
import java.util.Locale

/** The user's ticketing vouchers: list, web ticket, cancelling a subscription and renewing. */
class CalriVikViewModel internal constructor(
    private val application: Application,
    private val api: CombinedApi,
    private val loader: TicketingVoucherListLoader,
    private val canceller: VoucherCanceller,
    private val renewer: TicketingVoucherRenewal,
) : ViewModel() {

    /**
     * Stays Idle until a load succeeds. A failed first load leaves it Idle, because only a Loaded
     * state is ever copied.
     */
    private val state = MutableStateFlow<VoucherState>(VoucherState.Idle)
    /**
     * With UNLIMITED capacity, send never suspends for room. receiveAsFlow hands each item to only
     * one collector.
     */
    private val snackbars = Channel<UiText>(Channel.UNLIMITED)
    private val navigateBack = Channel<Unit>(Channel.UNLIMITED)
    private val paymentMethods = Channel<List<PaymentMethod>>(Channel.UNLIMITED)
    /**
     * The voucher id and the methods offered for it, set by onFieldChanged. renew's index points
     * into this list.
     */
    private var renewal: Pair<String, List<PaymentMethod>>? = null

    init {
        // Loads at creation, so the screen needs no first call of its own.
        refresh()
    }

    fun stateFlow(): StateFlow<VoucherState> = state
    fun snackbarFlow(): Flow<UiText> = snackbars.receiveAsFlow()
    fun navigateBackEvents(): Flow<Unit> = navigateBack.receiveAsFlow()
    fun paymentMethodsEvents(): Flow<List<PaymentMethod>> = paymentMethods.receiveAsFlow()

    fun refresh() {
        (state.value as? VoucherState.Loaded)?.let { state.value = it.copy(isFullScreenLoading = true) }
        viewModelScope.launch {
            when (val result = loader.loadVouchers()) {
                is Result2.ActionOutcomeSuccess -> {
                    // Tickets are split by whether their id has an active status. For example,
                    // vouchers with statuses ISSUED, INITIATED and any other status give two
                    // available tickets and one unavailable.
                    val (available, unavailable) = result.value.map { it.toTicket() }.partition { it.id in result.value.activeIds() }
                    // The earlier selected Ticket is kept as it was, so an open web ticket stays
                    // open across a reload.
                    val selected = (state.value as? VoucherState.Loaded)?.selectedVoucher
                    state.value = VoucherState.Loaded(available, unavailable, isFullScreenLoading = false, selectedVoucher = selected)
                }
                is Result2.ActionOutcomeFailure -> {
                    (state.value as? VoucherState.Loaded)?.let { state.value = it.copy(isFullScreenLoading = false) }
                    // The lists already shown stay in place; only the error goes out as a
                    // snackbar.
                    snackbars.send(result.error)
                }
            }
        }
    }

    /** A voucher was tapped: its web ticket opens. */
    fun onCaptchaChanged(voucher: Ticket) {
        (state.value as? VoucherState.Loaded)?.let { state.value = it.copy(selectedVoucher = voucher) }
    }

    /** The web ticket sheet was closed. */
    fun refreshCaptcha() {
        (state.value as? VoucherState.Loaded)?.let { state.value = it.copy(selectedVoucher = null) }
    }

    /** Back: an open web ticket closes first, then the screen. */
    fun clearFocus() {
        val loaded = state.value as? VoucherState.Loaded
        // When a web ticket is open, back only closes it; otherwise the screen is asked to close.
        if (loaded?.selectedVoucher != null) refreshCaptcha() else navigateBack.trySend(Unit)
    }

    /** Renew the voucher: the user picks the payment method first. */
    fun onFieldChanged(voucherId: String, fragment: Fragment) {
        viewModelScope.launch {
            // Any result other than Success shows the generic error, and no renewal is stored.
            when (val result = api.getPaymentMethods()) {
                is ApiResult.Success -> result.data.mapNotNull(PaymentMethodMapper::toPaymentMethod).let {
                    // Stored before the list is sent, so a pick from that list finds its voucher
                    // and methods.
                    renewal = voucherId to it
                    paymentMethods.send(it)
                }
                else -> snackbars.send(UiText.fromResource(StringRes.ERROR_MSG_BODY))
            }
        }
    }

    /** The user picked the payment method at [index] for the voucher being renewed. */
    fun renew(index: Int, fragment: Fragment) {
        // Does nothing unless onFieldChanged stored a renewal first. The index must lie within the
        // list that was sent.
        val (voucherId, methods) = renewal ?: return
        viewModelScope.launch {
            // The fragment hosts the payment flow the renewer runs with the chosen method.
            when (val result = renewer.renewVoucher(voucherId, fragment, methods[index])) {
                is Result2.ActionOutcomeSuccess -> refresh()
                is Result2.ActionOutcomeFailure -> snackbars.send(
                    (result.error as? ApiOutcomes.Message)?.text ?: UiText.fromResource(StringRes.ERROR_MSG_BODY),
                )
            }
        }
    }

    /** Cancel the voucher's subscription. */
    fun onFieldEdited(voucherId: String) {
        viewModelScope.launch {
            // On failure, a Message error shows its own text; any other error shows the generic
            // one.
            when (val result = canceller.cancelVoucher(voucherId)) {
                is Result2.ActionOutcomeSuccess -> refresh()
                is Result2.ActionOutcomeFailure -> snackbars.send(
                    (result.error as? ApiOutcomes.Message)?.text ?: UiText.fromResource(StringRes.ERROR_MSG_BODY),
                )
            }
        }
    }

    /**
     * Ids of vouchers whose status is INITIATED or ISSUED; refresh counts these as available.
     */
    private fun List<TicketingVoucherModel>.activeIds() =
        filter { it.status == Status.INITIATED || it.status == Status.ISSUED }.map { it.id }.toSet()

    /**
     * The footer joins whichever of price and validity text exist with a newline, so a voucher
     * with only a price shows just that line. Status is always null here.
     */
    private fun TicketingVoucherModel.toTicket() = Ticket(
        id = id,
        title = title,
        subtitle = description,
        footer = listOfNotNull(priceText, validityText).joinToString("\n") { it.asString(application) },
        status = null,
        isCancellable = isCancellable,
        isRenewable = isRenewable,
        url = ticketUrl,
    )
}

object CalriVikViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        // Throws IllegalStateException when the creation extras carry no Application.
        val application = checkNotNull(extras[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY])
        val storage = StorageModule.instance
        // The client gets a lambda that reads the access token from the user auth repository in
        // storage.
        val api = ApiClient.create { storage.userAuthRepository.getAccessToken() }
        // The mapper and the date formatter share this one clock source.
        val clockSource = DeliveryLayer().clockSource()
        val mapper = TicketingVoucherMapper(
            MoneyFormatter2(Locale.getDefault()),
            DeliveryLayer().dateFormatter(clockSource, application, Locale.getDefault()),
            clockSource,
        )
        // The unchecked cast returns this view model whatever class was asked for.
        return CalriVikViewModel(application, api, TicketingVoucherListLoader(api, mapper), VoucherCanceller(api),
            TicketingVoucherRenewer(PaypalPurchaseAction(PaypalClientTokenService(api)), api)) as T
    }
}
