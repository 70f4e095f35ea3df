/*
 * Turns a store's state stream and a side-effect signaler into display values for a
 * credit-purchase screen, and sends user actions back to the store as changes. Outputs derived
 * from state (subtitle, actionability, working flag, package items) are mapped and passed through
 * distinctUntilChanged. One-shot outputs (payment choices, confirmations, errors, destinations,
 * back events) are filtered from the signaler by side-effect type. Package items carry callbacks
 * into the store, so a click flows from handleClickEvent through the item's callback to a
 * ChangeSelection change.
 */
package app.credits

import app.credits.CreditsStrings as CreditsTexts
import androidx.fragment.app.Fragment
import androidx.lifecycle.viewModelScope
import app.payment2.FormatPaymentMethodAction
import app.payment2.MoneyFormatter
import app.money.Money
import payment.model.PaymentMethod
import base.BaseViewModel
import binding.bind
import com.dormeria.lib.api.models.ApiOfferedCreditPackage
import text.UiText as TextRef
import flows.asFlow
import optional.ofNullable
import signals.Signaler
import knot.Store
import knot.changes
import strings.StringRes
import java.util.Optional

class CreditsViewModel(
    formatMoneyAction: MoneyFormatter,
    formatPaymentMethodAction: FormatPaymentMethodAction,
    private val knot: Store<CreditsState3, CreditsState>,
    private val sideEffects: Signaler<Any>
) : BaseViewModel() {
    /**
     * The side effect's content is not read; every confirmation maps to the same purchase-success
     * text.
     */
    private fun confirmationMessage(it: CreditsSideEffect.ShowConfirmation): TextRef {
        return TextRef.create(CreditsTexts.purchaseSucceeded)
    }

    /**
     * Kotlin runs init blocks and property initializers in declaration order, so the store is
     * bound to disposables before any of the state mappings below are built.
     */
    init {
        disposables.bind(knot)
    }

    /**
     * Branches are tried top to bottom, so an unknown payment-method state always wins. For
     * example, loaded packages whose selected price is 5 EUR, with loaded methods, give the pay
     * subtitle with the formatted 5 EUR. Empty packages with no purchase yield an empty Optional,
     * meaning no subtitle. Any other mix gets the default text.
     */
    val subtitle = knot.state.map {
        when {
            it.paymentMethods is PaymentMethodsState.Unknown -> TextRef.create(StringRes.noPaymentMethodSubtitle).ofNullable()
            it.packages is CreditsState2.Loaded && it.paymentMethods is PaymentMethodsState.LoadedPaymentMethods ->
                TextRef.create(
                    StringRes.paySubtitle,
                    formatMoneyAction.format(
                        Money(it.packages.selected.price.amount, it.packages.selected.price.currency)
                    )
                ).ofNullable()
            it.packages is CreditsState2.Empty && it.purchase == PurchaseState.None -> Optional.empty<TextRef>()
            else -> TextRef.create(StringRes.defaultSubtitle).ofNullable()
        }
    }.distinctUntilChanged()

    /**
     * A purchase in progress disables the action first, even when methods are unknown. Otherwise
     * unknown methods enable it, or both methods and packages must be loaded.
     */
    val isActionable = knot.state.map { state ->
        when {
            state.purchase == PurchaseState.Loading -> false
            state.paymentMethods is PaymentMethodsState.Unknown -> true
            state.paymentMethods is PaymentMethodsState.LoadedPaymentMethods && state.packages is CreditsState2.Loaded -> true
            else -> false
        }
    }.distinctUntilChanged()

    val working = knot.state.map(CreditsState3::isWorking).distinctUntilChanged()

    /**
     * Pairing the list with the selection and deduplicating before mapping means CreditItems and
     * their formatted texts are rebuilt only when either part changes.
     */
    val packageItems = knot.state.map { state ->
        state.packageItems to state.selectedPackage
    }.distinctUntilChanged().map { (packages, selected) ->
        packages.map { creditPackage ->
            val credits = formatMoneyAction.format(
                Money(creditPackage.value.amount, creditPackage.value.currency)
            )
            // Selection is decided by equals against selectedPackage. Each callback captures its
            // own package and posts ChangeSelection when handleClickEvent invokes it.
            CreditItem(
                isSelected = creditPackage == selected,
                valueText = credits,
                youPayText = TextRef.create(
                    CreditsTexts.youPay,
                    formatMoneyAction.format(
                        Money(creditPackage.price.amount, creditPackage.price.currency)
                    )
                ),
                callback = { onPackageSelected(creditPackage) }
            )
        }
    }

    /**
     * Each ShowPaymentOptions effect becomes one list of dialog rows, one per offered method.
     * Every row carries the effect's selected package, so the chosen row holds what selectPackage
     * needs.
     */
    val paymentMethodItems = sideEffects.ofType(CreditsSideEffect.ShowPaymentOptions::class.java).map { e ->
        e.paymentMethods.map {
            val method = formatPaymentMethodAction.format(it)
            PaymentMethodDialogData(
                text = method,
                selectedPackage = e.selectedPackage,
                paymentMethod = it
            )
        }
    }

    /**
     * Confirmations and errors are turned into flows in viewModelScope, unlike payment options,
     * destinations and back events.
     */
    val confirmations = sideEffects.ofType(CreditsSideEffect.ShowConfirmation::class.java).map {
        confirmationMessage(it)
    }.asFlow(viewModelScope)

    override val messages = sideEffects.ofType(CreditsSideEffect.Error::class.java).map {
        it.message
    }.asFlow(viewModelScope)

    val destinations = sideEffects.ofType(CreditsSideEffect.OpenAddCreditCardScreen::class.java).map {
        it.destination
    }

    /**
     * Every back event is passed on, each mapped to Unit.
     */
    val closeEvents = sideEffects.ofType(CreditsSideEffect.NavigateBack::class.java)
        .map { Unit }

    private fun onPackageSelected(it: ApiOfferedCreditPackage) {
        knot.changes().accept(CreditsState.ChangeSelection(it))
    }

    /**
     * The chosen package, method and fragment travel together into the store as one
     * BuyPackageState change.
     */
    fun selectPackage(
        selectedPackage: ApiOfferedCreditPackage,
        paymentMethod: PaymentMethod,
        fragment: Fragment
    ) {
        knot.changes().accept(CreditsState.BuyPackageState(selectedPackage, paymentMethod, fragment))
    }

    /**
     * Back clicks bypass the store and go straight to the signaler, reaching closeEvents. Item
     * clicks run the item's own callback, and the primary action goes to the store as
     * PrimaryActionEvent.
     */
    fun handleClickEvent(clickEvent: app.credits.Action) {
        when (clickEvent) {
            Action.BackClicked -> sideEffects.signal(
                CreditsSideEffect.NavigateBack
            )
            is Action.ItemClicked -> {
                clickEvent.item.callback()
            }
            Action.PrimaryActionClicked -> knot.changes().accept(CreditsState.PrimaryActionEvent)
        }
    }
}
