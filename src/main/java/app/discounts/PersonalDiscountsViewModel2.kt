/*
 * Runs a screen for buying a personal discount: it loads the offered discounts and the saved
 * payment methods, keeps the user's choices in one state flow and starts the purchase through a
 * launcher bound to a fragment. The private state is the single source. Each handler reads it,
 * insists on Ready and writes back a copy. One-off events go into one shared flow and are split by
 * their runtime type into close, destination, payment-dialog and refresh streams. Text messages go
 * through a separate bus.
 */
package app.discounts

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewModelScope
import app.async.toFetchResult
import app.di2.ClockSource
import app.di2.DateFormatter
import app.discounts.actions.GetAvailablePersonalDiscountsAction
import app.discounts.actions.GetPersonalDiscountPaymentMethodsAction
import app.loading.result.loggedStateFlow
import app.messaging.AetherBus
import navigation.Destination
import outcome.Result2 as ActionOutcome
import app.money.Money as CurrencyAmount
import payment.model.PaymentMethod
import app.payment2.FetchResult
import app.payment2.FormatPaymentMethodAction
import app.payment2.GetAddPaymentMethodScreenAction
import app.discounts.DiscountPurchaseLauncher as InstantLauncher
import app.payment2.MoneyFormatter
import app.payment2.SelectionMapper
import strings.StringRes
import text.UiText
import com.dormeria.lib.api.models.ApiPersonalDiscountTypeResponse
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * Every handler casts the current state to Ready and throws through error() otherwise, so none of
 * them may run before loading has produced Ready.
 */
class PersonalDiscountsViewModel2(
    private val getAvailablePersonalDiscountsAction: GetAvailablePersonalDiscountsAction,
    private val formatMoneyAction: MoneyFormatter,
    private val getPersonalDiscountPaymentMethodsAction: GetPersonalDiscountPaymentMethodsAction,
    private val formatPaymentMethodAction: FormatPaymentMethodAction,
    private val getAddPaymentMethodScreenAction: GetAddPaymentMethodScreenAction,
    private val purchasePersonalDiscountAction: InstantLauncher,
    private val findPreferredPaymentMethodAction: SelectionMapper,
    private val timeFormatter: DateFormatter,
    private val timeProvider: ClockSource
) : PaymentViewModel() {

    /**
     * Begins as Loading and is moved to Ready only by loadInitialData.
     */
    private val _state = loggedStateFlow<PersonalDiscountsViewState>(
        PersonalDiscountsViewState.Loading,
        viewModelScope,
        "PersonalDiscounts"
    )

    /**
     * SharingStarted.Eagerly with an initial value mapped from the current state lets a collector
     * read a mapped value at once, before any upstream change arrives.
     */
    override val state = _state.map {
        it.mapToState(formatPaymentMethodAction)
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.Eagerly,
        initialValue = _state.value.mapToState(formatPaymentMethodAction)
    )

    private val _messages: AetherBus<UiText> = AetherBus.create()
    /**
     * This shared flow has no replay or buffer, so an event emitted while nothing collects is
     * dropped rather than delivered later.
     */
    private val navigationEvents = MutableSharedFlow<Any>()

    override val messages = _messages.asFlow()
    /**
     * A RegistrationState emitted after a successful purchase becomes a bare Unit close signal.
     */
    override val closeEvents: Flow<Unit> = navigationEvents.filterIsInstance<RegistrationState>().map { }
    override val discountSelectionEvents: Flow<Destination> =
        navigationEvents.filterIsInstance<ScreenUiState>().map { it.destination }
    /**
     * The destructuring takes the first component of the AccountViewModel event, which is the
     * dialog item list built in onPurchaseClicked.
     */
    override val discountPurchaseEvents: Flow<List<PaymentDialogItem>> =
        navigationEvents.filterIsInstance<AccountViewModel>().map { (data) -> data }
    override val refreshEvents: Flow<Unit> =
        navigationEvents.filterIsInstance<MarketingManager>().map { }

    init {
        // Loading starts on construction, so the state may still be Loading when the first handler
        // is called.
        loadInitialData()
    }

    override fun onScreenShown(fragment: Fragment) {
        viewModelScope.launch {
            val state = _state.value as? PersonalDiscountsViewState.Ready ?: error("Unexpected state $_state}")
            // A purchase needs a chosen discount, a chosen payment method and at least one offered
            // discount. Otherwise only a generic error is shown.
            if (state.selectedItem == null
                || state.selectedPaymentMethod == null
                || state.personalDiscounts.isEmpty()
            ) {
                _messages.emit(UiText.fromResource(StringRes.GENERIC_ERROR))
                return@launch
            }
            // The busy flag is set before the suspending launch call, so the UI can show progress
            // while it runs.
            _state.value = state.copy(isPurchasingPersonalDiscount = true)
            val discount = state.selectedItem
            // A discount with no start date is bought as starting at the current instant.
            val validFromDate = discount.validFromDate ?: Instant.now()
            val result = purchasePersonalDiscountAction.launch(
                launcher = fragment,
                discountId = discount.id,
                paymentMethodId = state.selectedPaymentMethod,
                validFromDate = validFromDate
            ).toFetchResult()
            // The flag is cleared on a copy of the state read before the launch, and this happens
            // before the result is handled, so it resets on every outcome.
            _state.value = state.copy(isPurchasingPersonalDiscount = false)
            // Success closes the screen. A connectivity error gets its own text. An unknown error
            // shows its own message if it has one, and the generic text if not.
            when (result) {
                is FetchResult.Success -> navigationEvents.emit(RegistrationState)

                FetchResult.ConnectivityError -> {
                    _messages.emit(UiText.fromResource(StringRes.CONNECTIVITY_ERROR))
                }

                is FetchResult.UnknownError ->
                    result.message?.let { _messages.emit(it) }
                        ?: _messages.emit(UiText.fromResource(StringRes.GENERIC_ERROR))
            }
        }
    }


    override fun onPaymentMethodSelected(paymentMethod: PaymentMethod) {
        val state = _state.value as? PersonalDiscountsViewState.Ready ?: error("Unexpected state $_state}")
        // The new method replaces the selection even if it is not in paymentMethods.
        _state.value = state.copy(selectedPaymentMethod = paymentMethod)
    }

    override fun onDiscountSelected(item: PersonalDiscountItem?) {
        val state = _state.value as? PersonalDiscountsViewState.Ready ?: error("Unexpected state $_state}")
        // The item is replaced only when its id differs. For example, if id 7 is selected with a
        // chosen date, selecting id 7 again keeps that date. A null item clears a selection,
        // because a null id never equals the selected id.
        if (state.selectedItem == null || state.selectedItem.id != item?.id) {
            _state.value = state.copy(selectedItem = item)
        }
    }

    override fun onPurchaseClicked() {
        viewModelScope.launch {
            val state = _state.value as? PersonalDiscountsViewState.Ready ?: error("Unexpected state $_state}")
            // With methods on hand and one selected, a picker dialog is offered. Otherwise the
            // user is sent to add a credit card.
            if (state.paymentMethods.isNotEmpty() && state.selectedPaymentMethod != null) {
                val paymentDialogItems = state.paymentMethods.map {
                    PaymentDialogItem(
                        text = formatPaymentMethodAction.format(it, FormatPaymentMethodAction.Style.DETAILED),
                        paymentMethod = it
                    )
                }
                // Each method's text is formatted in the DETAILED style before the list is handed
                // to discountPurchaseEvents.
                navigationEvents.emit(AccountViewModel(paymentDialogItems))
            } else {
                // Success goes out on discountSelectionEvents as a destination. Failure shows the
                // error's message.
                when (val result = getAddPaymentMethodScreenAction.execute(GetAddPaymentMethodScreenAction.Scope.CreditCard)) {
                    is ActionOutcome.Success -> navigationEvents.emit(ScreenUiState(result.data))
                    is ActionOutcome.Failure -> _messages.emit(result.error.message)
                }
            }
        }
    }

    override fun onAddPaymentMethodClicked() {
        viewModelScope.launch {
            val state = _state.value as? PersonalDiscountsViewState.Ready ?: error("Unexpected state $_state}")
            // This only signals refreshEvents, but it still throws if the state is not Ready.
            navigationEvents.emit(MarketingManager)
        }
    }

    override fun onDateSelected(selectedDate: Instant) {
        val state = _state.value as? PersonalDiscountsViewState.Ready ?: error("Unexpected state $_state}")
        // If no discount is selected, the selection stays null and the date is discarded.
        _state.value = state.copy(
            selectedItem = state.selectedItem?.copy(
                validFromDateText = selectedDate.formatDateText(),
                validFromDate = selectedDate,
            )
        )
    }

    private fun loadInitialData() = viewModelScope.launch {
        // Payment methods are fetched before discounts, so both result branches below can use
        // them.
        val paymentMethods = getPersonalDiscountPaymentMethodsAction.getPaymentMethods()
        // The preferred method is used if one is found, then the first in the list. With an empty
        // list the selection is null, which later sends onPurchaseClicked to the add-card path.
        val selectedPaymentMethod = findPreferredPaymentMethodAction.findPreferred(paymentMethods)
            ?: paymentMethods.firstOrNull()
        when (val result = getAvailablePersonalDiscountsAction.execute()) {
            is ActionOutcome.Success -> {
                // A first load selects the first discount. When the state is already Ready, only
                // the payment data is replaced, so the current discount choice and its date are
                // kept.
                when (val value = _state.value) {
                    PersonalDiscountsViewState.Loading -> {
                        val personalDiscounts = result.data.toDiscountItems()
                        val selectedPersonalDiscount = personalDiscounts.firstOrNull()
                        _state.value = PersonalDiscountsViewState.Ready(
                            personalDiscounts = personalDiscounts,
                            paymentMethods = paymentMethods,
                            selectedItem = selectedPersonalDiscount,
                            selectedPaymentMethod = selectedPaymentMethod,
                            isPurchasingPersonalDiscount = false,
                        )
                    }

                    is PersonalDiscountsViewState.Ready ->
                        _state.value = value.copy(
                            paymentMethods = paymentMethods,
                            selectedPaymentMethod = selectedPaymentMethod,
                        )
                }
            }

            is ActionOutcome.Failure -> {
                // On NoConnection or Unknown only a message is emitted, so a first load stays in
                // Loading and the handlers keep throwing.
                when (result.error) {
                    GetAvailablePersonalDiscountsAction.Failure.NoConnection ->
                        _messages.emit(UiText.fromResource(StringRes.CONNECTIVITY_ERROR))

                    GetAvailablePersonalDiscountsAction.Failure.Unknown ->
                        _messages.emit(UiText.fromResource(StringRes.GENERIC_ERROR))

                    // With no discounts a first load is Ready with an empty list, which shows the empty text.
                    GetAvailablePersonalDiscountsAction.Failure.NoDiscounts -> {
                        // When the state is already Ready, its discount list is left unchanged and
                        // only the busy flag is cleared.
                        when (val value = _state.value) {
                            PersonalDiscountsViewState.Loading ->
                                _state.value = PersonalDiscountsViewState.Ready(emptyList(), paymentMethods, null, selectedPaymentMethod, false)
                            is PersonalDiscountsViewState.Ready -> _state.value =
                                value.copy(
                                    isPurchasingPersonalDiscount = false,
                                )
                        }
                    }
                }
            }
        }
    }

    /**
     * A given start date becomes midnight in the clock's zone, stored both as an instant and as
     * formatted text. Date selection is enabled only for the RELATIVE_TO_CREATION value of g().
     */
    private fun List<ApiPersonalDiscountTypeResponse>.toDiscountItems() = map { discountType ->
        PersonalDiscountItem(
            id = discountType.e(),
            title = discountType.h(),
            subtitle = UiText.fromString(discountType.b()),
            costText = formatMoneyAction.format(CurrencyAmount(discountType.f().a(), discountType.f().b())),
            validFromDateText = discountType.d()?.run { toStartOfDayInstant().formatDateText() },
            validFromDate = discountType.d()?.run { toStartOfDayInstant() },
            selectDateEnabled = discountType.g() == ApiPersonalDiscountTypeResponse.a_2.RELATIVE_TO_CREATION
        )
    }

    /**
     * Midnight is taken in timeProvider's zone, the same zone the text is formatted in.
     */
    private fun LocalDate.toStartOfDayInstant(): Instant =
        atStartOfDay(timeProvider.zone).toInstant()

    /**
     * The date is formatted in the DATE_SHORT style in timeProvider's zone, and the result is
     * turned into plain string text.
     */
    private fun Instant.formatDateText(): UiText =
        UiText.fromString(
            timeFormatter.formatInstant(this, timeProvider.zone, DateFormatter.DateFormatStyle.DATE_SHORT).toString()
        )
}
