/*
 * Builds the state machine for a screen that buys credit packages on Knot: each change is reduced
 * into a new state, optionally with an action, and each action either calls a loader or launcher
 * and feeds the result back as a change, or sends a one-off event out through the sideEffects
 * relay. A single InitState from the events source starts the first load. A successful load sorts
 * the packages and preselects one. The primary action either shows payment options or fetches the
 * add-payment-method screen. A purchase sets the purchase state to Loading and runs through
 * purchaseCredits. Errors, confirmations and navigation are never stored in the state; they are
 * only dispatched as side effects.
 */
package app.credits

import app.credits.CreditsStrings as CreditsStringRes
import app.credits.CreditsState as CreditsChange
import app.credits.State as CreditsState
import creditdata.LoadInitialCreditDataAction
import de.halfbit.knot3.Knot
import de.halfbit.knot3.KnotBuilder
import de.halfbit.knot3.knot
import flow.flowPerform
import flow.logKnotEvents
import io.reactivex.rxjava3.core.Observable
import kotlinx.coroutines.flow.map
import logging.LogLevel
import logging.Logger
import outcome.Result2 as Result
import app.payment2.FetchResult
import app.payment2.GetAddPaymentMethodScreenAction
import app.payment2.IntRangeLauncher
import com.jakewharton.rxrelay3.Relay
import strings.StringRes
import text.UiText

/**
 * The import aliases swap names: the state type written as CreditsState here is State, and the
 * change type is the class named CreditsState, imported as CreditsChange.
 */
fun create(
    purchaseServiceCreditsAction: IntRangeLauncher,
    loadInitialCreditDataAction: LoadInitialCreditDataAction,
    getAddPaymentMethodScreenAction: GetAddPaymentMethodScreenAction,
    sideEffects: Relay<in CreditsSideEffect>
): Knot<CreditsState, CreditsChange> = knot<CreditsState, CreditsChange, CreditsUiAction> {
    logKnotEvents("CreditsKnot")
    state {
        initial = CreditsState()
    }
    changes {
        reduce { change ->
            when (change) {
                CreditsChange.InitState -> handleRefresh(this)
                is CreditsChange.InitState.InitSuccessState -> handleCreditsLoaded(this, change)
                is CreditsChange.InitState.InitErrorState -> showLoadError(change)
                is CreditsChange.ChangeSelection -> applySelection(this, change)
                CreditsChange.PrimaryActionEvent -> handlePrimaryAction(this)
                is CreditsChange.BuyPackageState -> startPurchase(this, change)
                CreditsChange.BuyPackageState.BuyPackageSuccessState -> purchaseCompleted(this)
                is CreditsChange.BuyPackageState.BuyPackageErrorState -> showPurchaseError(this, change)
                is CreditsChange.CreditsEffect.NavigateEffect -> showPurchaseResult(this, change)
                CreditsChange.CreditsEffect.NoConnectionEffect -> showNoConnection(this)
                CreditsChange.CreditsEffect.EffectError -> showGenericError(this)
            }
        }
    }
    actions {
        // flatMapSingle subscribes to each purchase Single without cancelling earlier ones, so
        // overlapping purchases run side by side and their results come back in completion order.
        perform<CreditsUiAction.BuyPackageAction> {
            flatMapSingle { purchaseCredits(purchaseServiceCreditsAction, it) }
        }

        // watch only forwards the side effect to the relay and produces no change; every reducer
        // below emits its one-off UI events through this action.
        watch<CreditsUiAction.DispatchSideEffectAction> {
            sideEffects.accept(it.sideEffect)
        }

        // The incoming action itself is ignored; each InitAction runs one load, and a failure
        // keeps only its message, which may be null.
        flowPerform<CreditsUiAction.InitAction> {
            map {
                when (val result = loadInitialCreditDataAction.load()) {
                    is Result.ActionOutcomeFailure -> CreditsChange.InitState.InitErrorState(result.value.message)
                    is Result.ActionOutcomeSuccess -> CreditsChange.InitState.InitSuccessState(
                        result.value.creditPackages, result.value.paymentMethods
                    )
                }
            }
        }

        flowPerform<CreditsUiAction.SetupPaymentAction> {
            map {
                // Always asks for the credit card scope, and any failure becomes
                // NoConnectionEffect whatever its cause.
                val result = getAddPaymentMethodScreenAction.getScreen(
                    GetAddPaymentMethodScreenAction.ActionScope.CreditCard
                )
                when (result) {
                    is Result.ActionOutcomeFailure -> CreditsChange.CreditsEffect.NoConnectionEffect
                    is Result.ActionOutcomeSuccess -> CreditsChange.CreditsEffect.NavigateEffect(result.value)
                }
            }
        }
    }
    events {
        source {
            // Emits InitState once per subscription, so the first load starts without the UI
            // sending anything.
            Observable.just(CreditsChange.InitState)
        }
    }
}

/**
 * Marks the purchase as Loading and passes the fragment, package and payment method from the
 * change to the action unchanged.
 */
private fun KnotBuilder.ChangesBuilder<CreditsState, CreditsChange, CreditsUiAction>.startPurchase(
    reduce: CreditsState,
    change: CreditsChange.BuyPackageState
) = reduce.copy(purchase = PurchaseState.Loading) + CreditsUiAction.BuyPackageAction(
    change.fragment,
    change.selectedPackage,
    change.paymentMethod
)

/**
 * A failed purchase sets the purchase state back to None and sends the message as an Error side
 * effect.
 */
private fun KnotBuilder.ChangesBuilder<CreditsState, CreditsChange, CreditsUiAction>.showPurchaseError(
    reduce: CreditsState,
    change: CreditsChange.BuyPackageState.BuyPackageErrorState
) = reduce.copy(purchase = PurchaseState.None) + CreditsUiAction.DispatchSideEffectAction(
    CreditsSideEffect.Error(change.message)
)

private fun KnotBuilder.ChangesBuilder<CreditsState, CreditsChange, CreditsUiAction>.purchaseCompleted(
    reduce: CreditsState
) = reduce.copy(purchase = PurchaseState.Completed) + CreditsUiAction.DispatchSideEffectAction(
    CreditsSideEffect.ShowConfirmation
)

/**
 * A selection is applied only while packages are Loaded; in any other packages state the change
 * goes to unexpected.
 */
private fun KnotBuilder.ChangesBuilder<CreditsState, CreditsChange, CreditsUiAction>.applySelection(
    reduce: CreditsState,
    change: CreditsChange.ChangeSelection
) = when (reduce.packages) {
    is CreditsState2.Loaded ->
        reduce.copy(packages = reduce.packages.copy(selected = change.newSelection)).only
    else -> reduce.unexpected(change)
}

/**
 * Resets both lists to their loading states before InitAction refetches them; the purchase state
 * is left as it is.
 */
private fun KnotBuilder.ChangesBuilder<CreditsState, CreditsChange, CreditsUiAction>.handleRefresh(
    reduce: CreditsState
) = reduce.copy(
    packages = CreditsState2.Loading,
    paymentMethods = PaymentMethodsState.LoadingPaymentMethods
) + CreditsUiAction.InitAction

/**
 * Replaces the whole previous state with the default, purchase state included; with a null message
 * plus receives null and no side effect is dispatched.
 */
private fun KnotBuilder.ChangesBuilder<CreditsState, CreditsChange, CreditsUiAction>.showLoadError(
    change: CreditsChange.InitState.InitErrorState
) = CreditsState() + change.message?.let { CreditsUiAction.DispatchSideEffectAction(CreditsSideEffect.Error(it)) }

/**
 * Packages are ordered by ascending amount.minValue. For example, minimums 50, 10 and 20 become
 * 10, 20 and 50, and the package with 10 is preselected.
 */
private fun KnotBuilder.ChangesBuilder<CreditsState, CreditsChange, CreditsUiAction>.handleCreditsLoaded(
    reduce: CreditsState,
    change: CreditsChange.InitState.InitSuccessState
) = change.creditPackageList
    .sortedBy { it.amount.minValue }
    .let { packages ->
        val paymentMethods = if (change.paymentMethods.isEmpty()) {
            // An empty payment method list becomes Unknown, which makes the primary action fetch
            // the add-payment-method screen instead of showing options.
            PaymentMethodsState.Unknown
        } else {
            PaymentMethodsState.LoadedPaymentMethods(change.paymentMethods)
        }
        when {
            packages.isEmpty() -> {
                if (Logger.isLoggable(LogLevel.INFO)) {
                    Logger.log(reduce, "Empty list of credit packages loaded")
                }
                // With no packages, the packages state becomes Unknown, the purchase state is
                // cleared and the no-credit-packages message is shown.
                reduce.copy(
                    packages = CreditsState2.Unknown,
                    paymentMethods = paymentMethods,
                    purchase = PurchaseState.None
                ) + CreditsUiAction.DispatchSideEffectAction(
                    CreditsSideEffect.Error(UiText.fromResource(CreditsStringRes.noCreditPackages))
                )
            }
            else -> {
                val packageState = CreditsState2.Loaded(packages, packages.first())
                reduce.copy(
                    packages = packageState,
                    paymentMethods = paymentMethods
                ).only
            }
        }
    }

// Opens the purchase options once packages and payment methods are loaded; without any payment method
// the add-payment-method screen is requested first.
private fun KnotBuilder.ChangesBuilder<CreditsState, CreditsChange, CreditsUiAction>.handlePrimaryAction(
    reduce: CreditsState
) = if (reduce.packages is CreditsState2.Loaded &&
    reduce.paymentMethods is PaymentMethodsState.LoadedPaymentMethods
) {
    reduce + CreditsUiAction.DispatchSideEffectAction(
        CreditsSideEffect.ShowPaymentOptions(
            reduce.packages.selected,
            reduce.paymentMethods.paymentMethods
        )
    )
} else if (reduce.paymentMethods is PaymentMethodsState.Unknown) {
    // Setup starts only from Unknown; because the state switches to LoadingPaymentMethods first, a
    // repeated tap falls to the last branch and changes nothing.
    reduce.copy(paymentMethods = PaymentMethodsState.LoadingPaymentMethods) + CreditsUiAction.SetupPaymentAction
} else {
    // Reached while either list is still loading, or when methods are loaded but packages are not.
    reduce.only
}

private fun KnotBuilder.ChangesBuilder<CreditsState, CreditsChange, CreditsUiAction>.showNoConnection(
    reduce: CreditsState
) = reduce + CreditsUiAction.DispatchSideEffectAction(
    CreditsSideEffect.Error(UiText.fromResource(StringRes.errorNoConnection))
)

/**
 * Forwards the destination fetched by SetupPaymentAction as an OpenAddCreditCardScreen side
 * effect; paymentMethods stays LoadingPaymentMethods.
 */
private fun KnotBuilder.ChangesBuilder<CreditsState, CreditsChange, CreditsUiAction>.showPurchaseResult(
    reduce: CreditsState,
    change: CreditsChange.CreditsEffect.NavigateEffect
) = reduce + CreditsUiAction.DispatchSideEffectAction(
    CreditsSideEffect.OpenAddCreditCardScreen(change.destination)
)

/**
 * Used for EffectError: the state is kept and only the generic error text is dispatched.
 */
private fun KnotBuilder.ChangesBuilder<CreditsState, CreditsChange, CreditsUiAction>.showGenericError(
    reduce: CreditsState
) = reduce + CreditsUiAction.DispatchSideEffectAction(
    CreditsSideEffect.Error(UiText.fromResource(StringRes.errorGeneric))
)

/**
 * The charged amount is the lower bound of the package's amount range. A failure without a message
 * is shown as a generic error, and a connectivity error as a no-connection one.
 */
private fun purchaseCredits(
    purchaseServiceCreditsAction: IntRangeLauncher,
    action: CreditsUiAction.BuyPackageAction
) = purchaseServiceCreditsAction.purchase(
    fragment = action.fragment,
    amount = action.selectedPackage.amount.minValue,
    packageId = action.selectedPackage.id,
    paymentMethod = action.paymentMethod
).map {
    // Every FetchResult becomes a change the reducer handles: Success becomes
    // BuyPackageSuccessState, and the other two outcomes become BuyPackageErrorState carrying a
    // UiText.
    when (it) {
        is FetchResult.Success -> CreditsChange.BuyPackageState.BuyPackageSuccessState
        is FetchResult.UnknownError -> it.message?.let { message ->
            CreditsChange.BuyPackageState.BuyPackageErrorState(message)
        } ?: CreditsChange.BuyPackageState.BuyPackageErrorState(UiText.fromResource(StringRes.errorGeneric))
        FetchResult.ConnectivityError ->
            CreditsChange.BuyPackageState.BuyPackageErrorState(UiText.fromResource(StringRes.errorNoConnection))
    }
}
