/*
 * Exposes the tipping screen as Rx streams derived from a store built by tippingFeature, and turns
 * user calls into TipAction values pushed into that store. Most streams keep only
 * TippingState.Loaded states, format one field with the money or payment-method formatter, and
 * drop repeated values. The payment-method list, the initial result and the purchase result come
 * from events on actionSubject rather than from store state. The public methods only send actions
 * and return nothing.
 */
package app.tipping

import androidx.fragment.app.Fragment
import app.bookings.GetBookingsForPageAction
import app.dialogs.CallableTextItem
import payment.model.PaymentMethod
import app.payment2.FormatPaymentMethodAction
import app.payment2.MoneyFormatter
import app.payment2.StringIntLauncher
import signal.ErrorHandler
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import app.store.Store
import text.UiText
import tippingdata.LoadTippingDataAction
import app.tracking.events.RideTipCashPaymentTap
import app.tracking.events.RideTipCreditCardPaymentTap
import app.tracking.events.RideTipPayPalPaymentTap
import app.tracking.events.RideTipPosPaymentTap
import app.tracking.events.RideTipSepaPaymentTap
import app.tracking.events.RideTipVoucherPaymentTap
import app.tracking.events.TransportIcon
import app.util3.flatMapMaybeNullable
import java.util.Optional

class TipPresenter(
    private val formatMoneyAction: MoneyFormatter,
    private val formatPaymentMethodAction: FormatPaymentMethodAction,
    loadInitialTippingDataAction: LoadTippingDataAction,
    purchaseTipAction: StringIntLauncher
) : TipPresenterBase() {
    private val actionSubject: ErrorHandler = ErrorHandler.create()
    /**
     * Kotlin runs property initializers in declaration order, so actionSubject and store must stay
     * above every stream that reads them; moved lower, those initializers would see null.
     */
    private val store: Store = tippingFeature(actionSubject, loadInitialTippingDataAction, purchaseTipAction)

    /**
     * The title fills the tipTitleText template with the formatted money that selectedPositionOf
     * picks from the loaded state.
     */
    override val titleText: Observable<UiText> = store.state
        .ofType(TippingState.Loaded::class.java)
        .map { state ->
            UiText.CREATOR.format(
                GetBookingsForPageAction.tipTitleText,
                formatMoneyAction.format(selectedPositionOf(state))
            )
        }
        .distinctUntilChanged()

    override val amountText: Observable<UiText> = store.state
        .ofType(TippingState.Loaded::class.java)
        .map { state -> formatMoneyAction.format(state.amount()) }
        .distinctUntilChanged()

    override val secondaryText: Observable<UiText> = store.state
        .ofType(TippingState.Loaded::class.java)
        .map { state -> formatMoneyAction.format(state.fee()) }
        .distinctUntilChanged()

    override val footerText: Observable<UiText> = store.state
        .ofType(TippingState.Loaded::class.java)
        .map { state -> formatMoneyAction.format(state.balance()) }
        .distinctUntilChanged()

    /**
     * Unlike its neighbours, this stream has no distinctUntilChanged, so each Loaded state is
     * handled again; a custom tip yields null instead of preset text.
     */
    override val customTipText: Observable<UiText> = store.state
        .ofType(TippingState.Loaded::class.java)
        .flatMapMaybeNullable { state -> tipTextIfNotCustom(state) }

    /**
     * Input is enabled exactly while the state says the tip is custom. Repeated values are not
     * filtered.
     */
    override val inputEnabled: Observable<Boolean> = store.state
        .ofType(TippingState.Loaded::class.java)
        .map { state -> state.isCustomTip() }

    override val tipHintText: Observable<UiText> = store.state
        .ofType(TippingState.Loaded::class.java)
        .map { state ->
            UiText.CREATOR.format(
                GetBookingsForPageAction.minTipText,
                formatMoneyAction.format(state.minTip())
            )
        }
        .distinctUntilChanged()

    override val paymentMethodText: Observable<UiText> = store.state
        .ofType(TippingState.Loaded::class.java)
        .flatMapMaybeNullable { state ->
            val paymentMethod = state.paymentMethod()
            // With no payment method chosen, the lambda gives null instead of formatted text.
            if (paymentMethod != null) {
                formatPaymentMethodAction.format(paymentMethod)
            } else {
                null
            }
        }
        .distinctUntilChanged()

    override val paymentMethodIcon: Observable<TransportIcon> = store.state
        .ofType(TippingState.Loaded::class.java)
        .flatMapMaybeNullable { state -> transportIconFor(state.paymentMethod()) }
        .distinctUntilChanged()

    /**
     * Built from PaymentMethodsData events on actionSubject, not from store state, so it emits
     * only when such an event arrives.
     */
    override val paymentMethodItems: Observable<List<CallableTextItem>> = actionSubject
        .ofType(PaymentMethodsData::class.java)
        .map { data -> buildPaymentMethodItems(data) }

    /**
     * Despite its type name, this emits the selected TipOption itself, not a flag.
     */
    override val progressVisible: Observable<TipOption> = store.state
        .ofType(TippingState.Loaded::class.java)
        .map { state -> state.selectedTipOption() }
        .distinctUntilChanged()

    // An out-of-range tip only blocks submitting while no tip option is chosen
    override val canSubmit: Observable<Boolean> = store.state
        .map { state ->
            when (state) {
                is TippingState.Loaded -> {
                    val current = state.currentTip().amount
                    // Without a maximum, only the lower bound counts: with min 1.00 and current
                    // 0.50, outOfRange is true. With min 1.00 and max 10.00, a current of 12.00 is
                    // out of range. Both bounds are inclusive, so 1.00 and 10.00 are in range.
                    val outOfRange = if (state.maxTip() == null) {
                        current < state.minTip().amount
                    } else {
                        !(state.minTip().amount <= current && current <= state.maxTip()!!.amount)
                    }
                    if (outOfRange && state.selectedTipOption() == TipOption.None) {
                        false
                    } else {
                        // Past the range check, submitting also needs a payment method and no
                        // error flag. Any state that is not Loaded maps to false.
                        state.paymentMethod() != null && !state.error()
                    }
                }
                else -> false
            }
        }
        .distinctUntilChanged()

    /**
     * firstOrError turns the first ResultEvent result into the Single's value. It fails if
     * actionSubject completes before any such event.
     */
    override val initialData: Single<Boolean> = actionSubject
        .ofType(ResultEvent::class.java)
        .map { event -> event.result() }
        .distinctUntilChanged()
        .firstOrError()

    override val errorState: Observable<Boolean> = store.state
        .ofType(TippingState.Loaded::class.java)
        .map { state -> state.error() }
        .distinctUntilChanged()

    /**
     * The Optional is empty whenever the state has no money item.
     */
    override val selectedTipLabel: Observable<Optional<UiText>> = store.state
        .ofType(TippingState.Loaded::class.java)
        .map { state -> selectedTipLabelOf(state) }

    override val purchaseResultText: Observable<UiText> = actionSubject
        .ofType(PurchaseEvent::class.java)
        .map { event -> event.resultText() }

    private fun tipTextIfNotCustom(state: TippingState.Loaded): UiText? {
        return if (!state.isCustomTip()) {
            formatMoneyAction.format(state.currentTip())
        } else {
            null
        }
    }

    /**
     * The when is an expression with no else branch, so every PaymentMethod case needs a branch
     * here. A null method gives null, so no icon is emitted.
     */
    private fun transportIconFor(paymentMethod: PaymentMethod?): TransportIcon? {
        return when (paymentMethod) {
            null -> null
            PaymentMethod.Cash -> RideTipCashPaymentTap.instance
            PaymentMethod.InVehicle -> RideTipPosPaymentTap.instance
            PaymentMethod.ServiceCredits -> RideTipVoucherPaymentTap.instance
            is PaymentMethod.CreditCard -> RideTipCreditCardPaymentTap.instance
            is PaymentMethod.PayPal -> RideTipPayPalPaymentTap.instance
            is PaymentMethod.SepaDebit -> RideTipSepaPaymentTap.instance
        }
    }

    /**
     * Each item's callback captures its own payment method. Tapping it sends ChosenPaymentMethod
     * for that method.
     */
    private fun buildPaymentMethodItems(data: PaymentMethodsData): List<CallableTextItem> {
        return data.paymentMethods().map { paymentMethod ->
            CallableTextItem(
                formatPaymentMethodAction.format(paymentMethod),
                { selectPaymentMethod(paymentMethod) }
            )
        }
    }

    private fun selectPaymentMethod(paymentMethod: PaymentMethod) {
        store.actions().accept(TipAction.ChosenPaymentMethod(paymentMethod))
    }

    private fun selectedTipLabelOf(state: TippingState.Loaded): Optional<UiText> {
        return state.moneyItem().map { item -> formatTipLabel(item) }
    }

    /**
     * The label resource is used as a template for the formatted amount of the item.
     */
    private fun formatTipLabel(item: MoneyItem): UiText {
        return UiText.CREATOR.format(
            item.labelRes,
            formatMoneyAction.format(item.money)
        )
    }

    override fun resetTip() {
        // Sends CustomInputFocus, whatever the method name suggests.
        store.actions().accept(TipAction.CustomInputFocus)
    }

    override fun enterCustomTip(input: String) {
        // Input that is empty, non-numeric or beyond Int range becomes 0. For example, "5" gives
        // 5, while "12a" and "" give 0.
        store.actions().accept(
            TipAction.CustomTipValue(input.toIntOrNull() ?: 0)
        )
    }

    override fun selectTipOption(which: TipOption) {
        store.actions().accept(TipAction.FixedTipValue(which))
    }

    override fun selectNoTip() {
        // Sends ShowPaymentMethodChooser and sets no tip value itself.
        store.actions().accept(TipAction.ShowPaymentMethodChooser)
    }

    override fun attachPaymentSheet(hostFragment: Fragment) {
        // The host fragment travels inside SendTip, so the store side receives it with the send
        // request.
        store.actions().accept(TipAction.SendTip(hostFragment))
    }

    override fun confirmRide(rideId: String) {
        // The ride id is passed in OnStart.
        store.actions().accept(TipAction.OnStart(rideId))
    }
}
