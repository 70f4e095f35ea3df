/*
 * Builds the card list as a Knot state machine: repository results become actions, a reducer maps
 * each action to the next CardListState plus an optional RegistrationChange, and action handlers
 * turn those changes into side effects. Card removals and add-screen lookups report back as new
 * actions, while edits and messages go out through the signaler.
 */
package creditcards

import kotlinx.coroutines.flow.Flow as g_2
import api.ApiOutcomes
import strings.StringRes
import app.loading.result.EmptyResult
import app.loading.result.LoadResult
import app.loading.result.Loaded
import logging.LogLevel
import logging.Logger
import payment.model.PaymentMethod
import app.payment2.FormatPaymentMethodAction
import app.payment2.GetAddPaymentMethodScreenAction
import app.res.CardStrings
import outcome.Result2
import signals.Signaler
import text.UiText
import de.halfbit.knot3.ActionsBuilder
import de.halfbit.knot3.ChangesBuilder
import de.halfbit.knot3.EventsBuilder
import de.halfbit.knot3.Knot
import de.halfbit.knot3.StateBuilder
import de.halfbit.knot3.knot
import io.reactivex.rxjava3.core.SingleSource as y_2
import flow.logKnotEvents

fun createCreditCardList(
    actions: CreditCardRepository,
    getAddPaymentMethodScreenAction: GetAddPaymentMethodScreenAction,
    formatPaymentMethodAction: FormatPaymentMethodAction,
    signaler: Signaler<Any>
): Knot<CardListState, CardListAction> =
    buildCreditCardList(actions, getAddPaymentMethodScreenAction, formatPaymentMethodAction, signaler)

private fun buildCreditCardList(
    actions: CreditCardRepository,
    getAddPaymentMethodScreenAction: GetAddPaymentMethodScreenAction,
    formatPaymentMethodAction: FormatPaymentMethodAction,
    signaler: Signaler<Any>
) = knot<CardListState, CardListAction, RegistrationChange> {
    logKnotEvents(knot = this, name = "CreditCardList")
    state { initState() }
    events { bindEvents(actions, this) }
    changes { configureChanges(formatPaymentMethodAction, this) }
    actions {
        configureActions(
            actions,
            getAddPaymentMethodScreenAction,
            signaler,
            this
        )
    }
}

private fun StateBuilder<CardListState>.initState() {
    // No cards are known until the repository's first result arrives.
    initial = CardListState.Loading()
}

private fun bindEvents(
    actions: CreditCardRepository,
    events: EventsBuilder<CardListAction>
) {
    // Each repository item becomes an action fed to the reducer.
    events.source { loadCreditCards(actions, events) }
}

private fun loadCreditCards(
    actions: CreditCardRepository,
    thisEvents: EventsBuilder<CardListAction>
) =
    actions.load.map { (it as LoadResult).toLoadedState() }
        .onErrorReturn {
            if (Logger.isLoggable(LogLevel.ERROR)) {
                Logger.error(thisEvents, "Exception while loading credit cards.", it)
            }
            // Emitted once in place of the error, after which Rx completes the stream, so no later
            // load results arrive.
            CardListAction.Load.LoadFailure
        }

/**
 * The list cast relies on CreditCardsFlow having dropped non-card methods; an empty result maps to
 * plain Load, which keeps the current cards in Loading.
 */
private fun LoadResult.toLoadedState() =
    when (this) {
        EmptyResult -> CardListAction.Load
        is Loaded -> CardListAction.Load.LoadSuccess(value as List<PaymentMethod.CreditCard>)
    }

/**
 * Each branch returns the next state, either alone via only or joined with + to a change that
 * configureActions handles.
 */
private fun configureChanges(formatPaymentMethodAction: FormatPaymentMethodAction, changes: ChangesBuilder<CardListState, CardListAction, RegistrationChange>) = with(changes) {
    reduce { change ->
        when (change) {
            CardListAction.Load -> CardListState.Loading(cards).only
            is CardListAction.Load.LoadSuccess ->
                CardListState.Ready(change.cards).only
            // A failed load keeps the last cards on screen and reports loadFailed.
            CardListAction.Load.LoadFailure ->
                CardListState.Ready(cards) +
                    RegistrationChange.FieldChange(UiText.CREATOR.fromRes(CardStrings.loadFailed))
            // A deletion already in progress ignores further delete requests.
            is CardListAction.Delete -> when (this) {
                is CardListState.Deleting -> only
                else ->
                    CardListState.Deleting(
                            oldCards = cards,
                            cards = cards.filter { it.id != change.card.id }) +
                        RegistrationChange.FocusChange(change.card.id)
            }
            // Example: with cards A, B, C, deleting B gives Deleting(oldCards A, B, C; cards A, C)
            // and a focus change for B; success keeps A, C, while a failure, connectivity error or
            // interrupt restores A, B, C.
            CardListAction.Delete.DeleteSuccess -> CardListState.Ready(cards).only
            is CardListAction.Delete.DeleteFailure -> when (this) {
                is CardListState.Deleting ->
                    CardListState.Ready(oldCards) +
                        RegistrationChange.FieldChange(
                            change.message ?: UiText.CREATOR.formatted(
                                CardStrings.deleteFailed,
                                formatPaymentMethodAction.formatPaymentMethod(deletedCard)
                            )
                        )
                else -> unexpected(change)
            }
            // As with DeleteFailure, whose missing message falls back to deleteFailed naming the
            // deleted card, this is accepted only while Deleting; any other state goes to
            // unexpected.
            CardListAction.Delete.ConnectivityError -> when (this) {
                is CardListState.Deleting ->
                    CardListState.Ready(oldCards) +
                        RegistrationChange.FieldChange(UiText.CREATOR.fromRes(StringRes.noConnection))
                else -> unexpected(change)
            }
            CardListAction.Delete.Interrupt -> when (this) {
                is CardListState.Deleting -> CardListState.Ready(oldCards).only
                else -> unexpected(change)
            }
            // Shows Loading over the current cards while the add-card screen is looked up.
            CardListAction.AddCard -> CardListState.Loading(cards) +
                RegistrationChange.SubmitRequest
            is CardListAction.NavigateToAddCard ->
                CardListState.Ready(cards) +
                    RegistrationChange.FieldEdit(change.destination)
            CardListAction.NavigateToAddCard.NavigateFailure ->
                CardListState.Ready(cards) +
                    RegistrationChange.FieldChange(UiText.CREATOR.fromRes(StringRes.addCardFailed))
        }
    }
}

private fun configureActions(
    actions: CreditCardRepository,
    getAddPaymentMethodScreenAction: GetAddPaymentMethodScreenAction,
    signaler: Signaler<Any>,
    it: ActionsBuilder<CardListAction, RegistrationChange>
) {
    it.perform<RegistrationChange.FocusChange> {
        // While the state stays Deleting, the reducer ignores Delete, so no further removal starts
        // from it.
        flatMapSingle { performAction(actions, it) }
    }
    // Here it is the flow of submit requests, shadowing the builder parameter.
    it.perform<RegistrationChange.SubmitRequest>(PerformFunctionAdapter {
        wrapAddScreenFlow(getAddPaymentMethodScreenAction, it)
    })
    // Watch handlers feed nothing back to the reducer; they only signal.
    it.watch<RegistrationChange.FieldEdit> { signaler.signal(OptionModels(it.id)) }
    it.watch<RegistrationChange.FieldChange> { signaler.signal(StateInputs(it.action)) }
}

/**
 * An error from the removal Single becomes DeleteFailure(null), which the reducer shows as the
 * formatted deleteFailed message.
 */
private fun performAction(actions: CreditCardRepository, action: RegistrationChange.FocusChange): y_2<CardListAction> =
    actions.removeCreditCard(action.id).map { it.mapActionResult() }
        .onErrorReturnItem(CardListAction.Delete.DeleteFailure(null))

private fun Result2<Unit, ApiOutcomes>.mapActionResult() =
    fold(
        ifSuccess = { CardListAction.Delete.DeleteSuccess },
        ifFailure = {
            if (it == ApiOutcomes.Connectivity) {
                // Connectivity gets its own action so the reducer shows noConnection instead of
                // the outcome's message.
                CardListAction.Delete.ConnectivityError
            } else {
                CardListAction.Delete.DeleteFailure(it.message)
            }
        }
    )

private fun wrapAddScreenFlow(getAddPaymentMethodScreenAction: GetAddPaymentMethodScreenAction, flowPerform: g_2<Any>) =
    PaymentMethodFlow(
        flowPerform,
        getAddPaymentMethodScreenAction
    )
