/*
 * Drives the ticket shop. It keeps a StateFlow of PurchaseState, unlimited channels for error
 * texts and one-off events, and a slug-keyed map of the loaded products. reset loads products and
 * payment methods, keeps only methods of the allowed types, and keeps earlier selections that
 * still exist. An option edit copies the selected ticket with that one option changed. Buying
 * checks the selection, the payment method and the required options, marks the ticket Purchasing,
 * runs the purchase flow in the given fragment, and reports either a voucher id or an error. Apart
 * from reset's load, every change acts only while the state is Ready.
 */
package calrivik

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewModelScope
import app.R
import app.di2.DateFormatter
import app.payment2.FormatPaymentMethodAction
import app.payment2.GetPaymentMethodTypesAction
import app.payment2.MoneyFormatter
import app.payment2.PurchaseFlow
import datasource.DataServices
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import outcome.Result2
import services.ServiceBundle
import text.UiText
import java.time.Instant

/** What the ticket shop asks its screen to do once. */
sealed interface TicketShopEvent {
    data class ChoosePaymentMethod(val paymentMethods: List<PaymentMethod>) : TicketShopEvent
    data object NoPaymentMethods : TicketShopEvent
    data class Purchased(val voucherId: String) : TicketShopEvent
}

/**
 * The ticket shop: the products on sale with their purchase and redemption options, the payment
 * method, and buying the selected ticket.
 */
class TicketShopViewModel(
    private val serviceBundle: ServiceBundle,
    private val formatPaymentMethod: FormatPaymentMethodAction,
    private val moneyFormatter: MoneyFormatter,
    private val dateFormatter: DateFormatter,
    private val getPaymentMethodTypesAction: GetPaymentMethodTypesAction,
    private val dataServices: DataServices,
) : PaymentViewModel() {

    /**
     * Stays Init until the first reset finishes, which then always sets Ready.
     */
    private val state = MutableStateFlow<PurchaseState>(PurchaseState.Init)
    private val errors = Channel<UiText>(Channel.UNLIMITED)
    private val events = Channel<TicketShopEvent>(Channel.UNLIMITED)
    /**
     * Filled as toDisplayModel runs during reset; buying looks up the raw product here by slug.
     */
    private val products = mutableMapOf<String, TicketingProduct>()

    init {
        reset()
    }

    override fun getPaymentState(): StateFlow<PurchaseState> = state

    override fun getUiState(): Flow<UiText> = errors.receiveAsFlow()

    override fun getEvents(): Flow<TicketShopEvent> = events.receiveAsFlow()

    /** Loads the products and the payment methods again; the selection is kept while its ticket is on sale. */
    override fun reset() {
        (state.value as? PurchaseState.Ready)?.let { state.value = it.copy(isLoading = true) }
        viewModelScope.launch {
            // The two loads run one after the other in the same coroutine.
            val products = dataServices.loadTicketingProducts()
            val methods = dataServices.loadPaymentMethods()
            // Each failure sends its own error, so two failed loads give two messages.
            if (products is Result2.Failure) errors.send(products.error)
            if (methods is Result2.Failure) errors.send(methods.error)
            val previous = state.value as? PurchaseState.Ready
            // A failed load keeps the tickets already shown, or an empty list on the first run. A
            // successful load replaces them and any option edits with fresh models.
            val tickets = (products as? Result2.Success)?.value?.map { it.toDisplayModel() } ?: previous?.tickets.orEmpty()
            // Methods whose type is not in this set are dropped.
            val allowedTypes = getPaymentMethodTypesAction.execute(null)
            val paymentMethods = (methods as? Result2.Success)?.value?.filter { it.type in allowedTypes }
                ?: previous?.paymentMethods.orEmpty()
            state.value = PurchaseState.Ready(
                isLoading = false,
                tickets = tickets,
                paymentMethods = paymentMethods,
                selectedPaymentMethod = previous?.selectedPaymentMethod?.takeIf { it in paymentMethods }
                    ?: dataServices.preferredPaymentMethod(paymentMethods),
                selectedTicketingProductSlug = previous?.selectedTicketingProductSlug?.takeIf { slug -> tickets.any { it.slug == slug } },
                purchaseStatus = PurchaseStatus.Idle,
            )
        }
    }

    /** A ticket was tapped: it is selected, or deselected when it already was. */
    override fun clearPaymentPreview(paymentKey: String) = updateReady {
        // Tapping the selected slug clears the selection: with "a" selected, tapping "a" gives
        // null and tapping "b" gives "b".
        it.copy(selectedTicketingProductSlug = paymentKey.takeIf { slug -> slug != it.selectedTicketingProductSlug })
    }

    /** An option field changed. */
    override fun setPaymentPreview(paymentKey: String, objectContent: Any, action: PurchaseOption.OptionType) =
        updateOption(paymentKey, action) { it.withValue(objectContent) }

    /** A date was picked for a date option. */
    override fun setLongPaymentResult(paymentKey: String, paymentValue: Long, action: PurchaseOption.OptionType) =
        updateOption(paymentKey, action) { option ->
            val date = Instant.ofEpochMilli(paymentValue)
            // Shown as a medium date in the option's own zone, while the Instant is stored
            // unchanged.
            option.withDate(date, dateFormatter.formatInstant(date, option.getZoneId(), DateFormatter.DateFormatStyle.DATE_MEDIUM).toString())
        }

    /** A time of day was picked for a date-and-time option. */
    override fun setIntPaymentResult(paymentKey: String, paymentValue: Int, listenerBundle: Int, action: PurchaseOption.OptionType) =
        updateOption(paymentKey, action) { option ->
            (option as ConfigValue.ZonedTimeValue).copy(time = paymentValue to listenerBundle)
        }

    /** The user chose the payment method to buy with. */
    fun selectPaymentMethod(index: Int) = updateReady { ready ->
        ready.copy(selectedPaymentMethod = ready.paymentMethods.getOrNull(index) ?: ready.selectedPaymentMethod)
    }

    /** The payment method line was tapped: the user picks one, or is asked to add one. */
    fun choosePaymentMethod() {
        // Does nothing before the first load finishes.
        val ready = state.value as? PurchaseState.Ready ?: return
        // An empty list sends the user to add a method instead of opening an empty picker.
        events.trySend(
            if (ready.paymentMethods.isEmpty()) TicketShopEvent.NoPaymentMethods else TicketShopEvent.ChoosePaymentMethod(ready.paymentMethods),
        )
    }

    /** Buys the ticket [paymentKey] in [fragment], which hosts the payment flow. */
    override fun registerPaymentResultListener(paymentKey: String, fragment: Fragment) {
        val ready = state.value as? PurchaseState.Ready ?: return
        // A second tap during a purchase is ignored.
        if (ready.purchaseStatus is PurchaseStatus.Purchasing) return
        val ticket = ready.tickets.firstOrNull { it.slug == paymentKey } ?: return
        // With no method chosen, the user is asked to pick one and nothing is bought.
        val paymentMethod = ready.selectedPaymentMethod ?: return choosePaymentMethod()
        // A ticket that fails this check shows the options-missing error, and no purchase starts.
        if (!ticket.isAvailable(false)) {
            errors.trySend(UiText.fromResource(R.string.ticket_shop_options_missing))
            return
        }
        // A slug with no recorded product ends the purchase without any message.
        val product = products[paymentKey] ?: return
        // Set before the coroutine starts, so a second tap already sees Purchasing and the ticket
        // shows as loading.
        state.value = ready.copy(purchaseStatus = PurchaseStatus.Purchasing(paymentKey))
        viewModelScope.launch {
            val result = dataServices.purchaseTicket(
                fragment,
                product,
                ticket.purchaseOptions.rawValues(),
                ticket.redemptionOptions.rawValues(),
                paymentMethod,
            )
            // Back to Idle before the outcome is reported, whether it succeeded or failed.
            updateReady { it.copy(purchaseStatus = PurchaseStatus.Idle) }
            when (result) {
                is PurchaseFlow.Result.Success -> events.send(TicketShopEvent.Purchased(result.voucherId))
                is PurchaseFlow.Result.Failure -> errors.send(result.message)
            }
        }
    }


    private fun TicketingProduct.toDisplayModel(): TicketingProductDisplayModel {
        // Records the raw product for the later purchase, replacing any earlier entry with the
        // same slug.
        products[slug] = this
        val priceText = price?.let { money ->
            val formatted = moneyFormatter.formatMoney(money)
            // A MIN price is shown as a starting price through the ticket_shop_price_from text;
            // any other price type shows the plain amount.
            if (priceType == TicketingProduct.PriceType.MIN) UiText.fromResource(R.string.ticket_shop_price_from, formatted) else formatted
        }
        return TicketingProductDisplayModel(id, slug, name, description, priceText, purchaseOptions, redemptionOptions)
    }

    /**
     * Disabled and unset options are left out. An Instant is sent as its ISO-8601 text and a
     * choice as its value, so a choice "seat" holding value "window" becomes "seat" to "window".
     */
    private fun List<ConfigValue>.rawValues(): Map<String, Any> = filter { it.isEnabled }
        .mapNotNull { option ->
            when (val value = option.getRawValue()) {
                null -> null
                is Instant -> option.id to value.toString()
                is ConfigValue.ChoiceValue.ChoiceOption -> option.id to value.value
                else -> option.id to value
            }
        }
        .toMap()

    /**
     * Only the selected ticket changes; the option is matched by id within the list that type
     * names.
     */
    private fun updateOption(id: String, type: PurchaseOption.OptionType, change: (ConfigValue) -> ConfigValue) = updateReady { ready ->
        ready.copy(
            tickets = ready.tickets.map { ticket ->
                if (ticket.slug != ready.selectedTicketingProductSlug) {
                    ticket
                } else if (type == PurchaseOption.OptionType.PURCHASE) {
                    ticket.copy(purchaseOptions = ticket.purchaseOptions.map { if (it.id == id) change(it) else it })
                } else {
                    ticket.copy(redemptionOptions = ticket.redemptionOptions.map { if (it.id == id) change(it) else it })
                }
            },
        )
    }

    /**
     * Leaves the state untouched unless it is Ready.
     */
    private fun updateReady(change: (PurchaseState.Ready) -> PurchaseState.Ready) {
        (state.value as? PurchaseState.Ready)?.let { state.value = change(it) }
    }
}
