/*
 * Builds the knot store behind the add-credit-card screen, which moves through Initial, Ready,
 * Submitting, Saving and Done states. A bound suspend source calls the Stripe refresher and turns
 * its outcome into a StripeInitialised or Failure change. The reducer maps each change to a new
 * state and, for some changes, an action. Create and save actions run their use cases and feed the
 * results back as changes. The Stripe-ready and failure actions become side effects that push a
 * Unit into the relay or report a message to the error handler.
 */
package app.creditcard.flow

import signal.ErrorHandler
import flow.bindSuspendSource
import flow.flowPerform
import flow.logKnotEvents
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.mapLatest
import com.jakewharton.rxrelay3.Relay
import strings.StringRes
import outcome.Result2
import de.halfbit.knot3.knot
import knot.ClassEffectBinding
import knot.FeatureBuilder
import knot.StateBuilder
import knot.Store
import knot.addEffect
import app.payment.stripe.Refresher
import app.payment.stripe.ValidationResult
import text.UiText

/**
 * Public entry point; the parameters pass straight through, but configureFlow takes them in a
 * different order (relay before error handler, refresher last), so watch the order when adding
 * dependencies.
 */
fun createFlow(
    createCardUseCase: CreateCardUseCase,
    saveCardUseCase: SaveCardUseCase,
    stripeInitAction: Refresher,
    error: ErrorHandler,
    stripeInitialisation: Relay<Unit>,
): Store<CreditCardState, CreditCardChange> = buildFlow(createCardUseCase, saveCardUseCase, stripeInitAction, error, stripeInitialisation)

private fun buildFlow(
    createCardUseCase: CreateCardUseCase,
    saveCardUseCase: SaveCardUseCase,
    stripeInitAction: Refresher,
    error: ErrorHandler,
    stripeInitialisation: Relay<Unit>,
): Store<CreditCardState, CreditCardChange> {
    return knot<CreditCardState, CreditCardChange, AddCreditCardAction> {
        logKnotEvents("AddCreditCard")

        configureFlow(
            createCardUseCase,
            saveCardUseCase,
            stripeInitialisation,
            error,
            stripeInitAction
        )
    }
}

private fun FeatureBuilder<CreditCardState, CreditCardChange, AddCreditCardAction>.configureFlow(
    createCardUseCase: CreateCardUseCase,
    saveCardUseCase: SaveCardUseCase,
    stripeInitialisation: Relay<Unit>,
    error: ErrorHandler,
    stripeInitAction: Refresher
) {
    // Sets the initial state, then registers the reducer, action handlers and event source on the
    // same builder.
    state { setInitialState() }
    registerChanges()
    registerActions(createCardUseCase, saveCardUseCase, stripeInitialisation, error)
    registerStripeInitEvents(stripeInitAction)
}

private fun StateBuilder<CreditCardState>.setInitialState() {
    initial = CreditCardState.Initial
}

private fun FeatureBuilder<CreditCardState, CreditCardChange, AddCreditCardAction>.registerChanges() {
    changes {
        reduce { change ->
            when (change) {
                // Once Stripe is ready the form becomes usable, and the paired action later emits
                // on the initialisation relay.
                CreditCardChange.StripeInitialised -> {
                    toWith(
                        CreditCardState.Ready,
                        AddCreditCardAction.StripeInitialisedAction
                    )
                }
                is CreditCardChange.Submit -> {
                    // The card details travel inside the CreateAction, which performCreateCard
                    // reads as cardParams for the create use case.
                    toWith(
                        CreditCardState.Submitting,
                        AddCreditCardAction.CreateAction(change.cardDetails)
                    )
                }
                is CreditCardChange.Submit.Created -> toOnly(CreditCardState.Submitting.Pending(change.action))
                is CreditCardChange.ActivityResult -> {
                    // The request code and data of the returned activity result are handed
                    // unchanged to the save use case through SaveAction.
                    toWith(
                        CreditCardState.Saving,
                        AddCreditCardAction.SaveAction(change.requestCode, change.data)
                    )
                }
                is CreditCardChange.Failure -> {
                    // Any failure returns to Ready so the user can try again; when the change
                    // carries no error, the action argument is null and no FailureAction is built.
                    toWith(
                        CreditCardState.Ready,
                        change.error?.let { AddCreditCardAction.FailureAction(it) }
                    )
                }
                CreditCardChange.Saved -> toOnly(CreditCardState.Done)
            }
        }
    }
}

private fun FeatureBuilder<CreditCardState, CreditCardChange, AddCreditCardAction>.registerActions(
    createCardUseCase: CreateCardUseCase,
    saveCardUseCase: SaveCardUseCase,
    stripeInitialisation: Relay<Unit>,
    error: ErrorHandler
) {
    actions {
        // Each performer takes the stream of its own action type and returns the changes fed back
        // into the reducer.
        flowPerform<AddCreditCardAction.CreateAction> {
            performCreateCard(createCardUseCase)
        }
        flowPerform<AddCreditCardAction.SaveAction> {
            performSaveCard(saveCardUseCase)
        }
        // These effects only run side effects and produce no change, so the state stays as the
        // reducer left it.
        addEffect(ClassEffectBinding(AddCreditCardAction.StripeInitialisedAction::class.java) {
            stripeInitialisation.onStripeInitialised()
        })
        addEffect(ClassEffectBinding(AddCreditCardAction.FailureAction::class.java) {
            error.reportError(it.error)
        })
    }
}

private fun Flow<AddCreditCardAction.CreateAction>.performCreateCard(createCardUseCase: CreateCardUseCase): Flow<CreditCardChange> {
    // mapLatest cancels an unfinished creation when a newer CreateAction arrives, so only the
    // latest submission yields a change.
    return this.mapLatest { action ->
        val result = createCardUseCase.execute(action.cardParams)
        when (result) {
            is Result2.ActionOutcomeSuccess -> CreditCardChange.Submit.Created(result.value)
            is Result2.ActionOutcomeFailure -> CreditCardChange.Failure(result.value)
        }
    }
}

private fun Flow<AddCreditCardAction.SaveAction>.performSaveCard(saveCardUseCase: SaveCardUseCase): Flow<CreditCardChange> {
    // The same cancel-on-newer rule applies to saving; a success carries no data and maps to
    // Saved, which the reducer turns into Done.
    return this.mapLatest { action ->
        val result = saveCardUseCase.execute(action.requestCode, action.data)
        when (result) {
            is Result2.ActionOutcomeSuccess -> CreditCardChange.Saved
            is Result2.ActionOutcomeFailure -> CreditCardChange.Failure(result.value)
        }
    }
}

/**
 * Emits a Unit so that whatever listens on the relay learns that Stripe is ready.
 */
private fun Relay<Unit>.onStripeInitialised() {
    this.accept(Unit)
}

private fun ErrorHandler.reportError(uiText: UiText) {
    this.report(uiText)
}

private fun FeatureBuilder<CreditCardState, CreditCardChange, AddCreditCardAction>.registerStripeInitEvents(stripeInitAction: Refresher) {
    events {
        bindSuspendSource {
            // A success makes the form Ready; a failure becomes a Failure change whose message
            // depends on the validation result.
            when (val result = stripeInitAction.refresh()) {
                is Result2.ActionOutcomeSuccess -> CreditCardChange.StripeInitialised
                is Result2.ActionOutcomeFailure -> {
                    // Only the generic failure carries a message for the user
                    CreditCardChange.Failure(
                        error = when (result.value) {
                            ValidationResult.GenericResult.instance -> UiText.fromResource(StringRes.generic_error)
                            // Validation-specific results map to null, so the reducer moves to
                            // Ready without reporting anything.
                            ValidationResult.InvalidEmailResult.instance -> null
                            ValidationResult.InvalidIbanResult.instance -> null
                            ValidationResult.InvalidOwnerNameResult.instance -> null
                            else -> null
                        }
                    )
                }
            }
        }
    }
}
