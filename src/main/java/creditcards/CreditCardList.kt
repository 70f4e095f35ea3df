package creditcards

import Qg.g_2
import app.api.ApiOutcomes
import app.common.StringRes
import app.loading.result.EmptyResult
import app.loading.result.LoadResult
import app.loading.result.Loaded
import app.logging.LogLevel
import app.logging.Logger
import app.payment.PaymentMethod
import app.payment2.FormatPaymentMethodAction
import app.payment2.GetAddPaymentMethodScreenAction
import app.res.CardStrings
import app.result.Result2
import app.signals.Signaler
import app.text.UiText
import cg.a_2
import cg.j_2
import cg.k_2
import cg.l_2
import cg.n_2
import cg.t_2
import cg.v_2
import cg.w_2
import dg.y_2
import flow.logKnotEvents

/**
 * Public entry point. It passes the same dependencies straight to buildCreditCardList.
 */
fun createCreditCardList(
    actions: CreditCardRepository,
    getAddPaymentMethodScreenAction: GetAddPaymentMethodScreenAction,
    formatPaymentMethodAction: FormatPaymentMethodAction,
    signaler: Signaler
): k_2 =
    buildCreditCardList(actions, getAddPaymentMethodScreenAction, formatPaymentMethodAction, signaler)

private fun buildCreditCardList(
    actions: CreditCardRepository,
    getAddPaymentMethodScreenAction: GetAddPaymentMethodScreenAction,
    formatPaymentMethodAction: FormatPaymentMethodAction,
    signaler: Signaler
) = n_2.a {
    // Logs this knot's events under the name "CreditCardList".
    logKnotEvents(knot = this, name = "CreditCardList")
    e { initState() }
    d { bindEvents(actions, this) }
    c { configureChanges(formatPaymentMethodAction, this) }
    a {
        configureActions(
            actions,
            getAddPaymentMethodScreenAction,
            signaler,
            this
        )
    }
}

private fun t_2.initState() {
    // The list starts in Loading before any load result arrives.
    c(CardListState.Loading())
}

private fun bindEvents(
    actions: CreditCardRepository,
    events: j_2
) {
    events.b { loadCreditCards(actions, events) }
}

private fun loadCreditCards(
    actions: CreditCardRepository,
    thisEvents: j_2
) =
    actions.load.U { it.toLoadedState() }
        .b0 {
            // Every load error becomes LoadFailure. It is logged only when the ERROR level is
            // enabled.
            if (Logger.isLoggable(LogLevel.ERROR)) {
                Logger.error(thisEvents, "Exception while loading credit cards.", it)
            }
            CardListAction.Load.LoadFailure
        }

private fun LoadResult.toLoadedState() =
    when (this) {
        // An empty result maps to a plain Load, so the state stays Loading with the current cards
        // instead of showing an empty list.
        EmptyResult -> CardListAction.Load
        is Loaded<*> -> CardListAction.Load.LoadSuccess(value as List<PaymentMethod>)
    }

/**
 * Each branch reads the current state as `this` and its `cards`. RegistrationChange values paired
 * with a state are handled in configureActions.
 */
private fun configureChanges(formatPaymentMethodAction: FormatPaymentMethodAction, changes: l_2.a_2) {
    changes.e { change ->
        when (change) {
            // A reload keeps the cards already shown.
            CardListAction.Load -> changes.a(CardListState.Loading(cards))
            is CardListAction.Load.LoadSuccess ->
                changes.a(CardListState.Ready(change.cards))
            // On load failure the old cards stay visible and a load-failed message is raised.
            CardListAction.Load.LoadFailure ->
                changes.d(
                    CardListState.Ready(cards),
                    RegistrationChange.FieldChange(UiText.CREATOR.fromRes(CardStrings.loadFailed))
                )
            // A deletion already in progress ignores further delete requests.
            is CardListAction.Delete -> when (this) {
                is CardListState.Deleting -> changes.a(this)
                else ->
                    changes.d(
                        CardListState.Deleting(
                            oldCards = cards,
                            cards = cards.filter { it.id != change.card.id }),
                        RegistrationChange.FocusChange(change.card.id)
                    )
            }
            // The card was already filtered out when the delete started, so success only returns
            // to Ready with that list.
            CardListAction.Delete.DeleteSuccess -> changes.a(CardListState.Ready(cards))
            is CardListAction.Delete.DeleteFailure -> when (this) {
                is CardListState.Deleting ->
                    changes.d(
                        CardListState.Ready(oldCards),
                        RegistrationChange.FieldChange(
                            change.message ?: UiText.CREATOR.formatted(
                                CardStrings.deleteFailed,
                                formatPaymentMethodAction.formatPaymentMethod(deletedCard)
                            )
                        )
                    )
                else -> changes.f(this, change)
            }
            // A lost connection restores oldCards, so the removed card reappears with a
            // no-connection message.
            CardListAction.Delete.ConnectivityError -> when (this) {
                is CardListState.Deleting ->
                    changes.d(
                        CardListState.Ready(oldCards),
                        RegistrationChange.FieldChange(UiText.CREATOR.fromRes(StringRes.noConnection))
                    )
                else -> changes.f(this, change)
            }
            // An interrupted delete restores oldCards without any message.
            CardListAction.Delete.Interrupt -> when (this) {
                is CardListState.Deleting -> changes.a(CardListState.Ready(oldCards))
                else -> changes.f(this, change)
            }
            // Adding a card shows Loading over the current cards while the add screen is fetched.
            CardListAction.AddCard -> changes.d(
                CardListState.Loading(cards),
                RegistrationChange.SubmitRequest
            )
            is CardListAction.NavigateToAddCard ->
                changes.d(
                    CardListState.Ready(cards),
                    RegistrationChange.FieldEdit(change.destination)
                )
            // If the add screen can't be obtained, the list returns to Ready with an
            // add-card-failed message.
            CardListAction.NavigateToAddCard.NavigateFailure ->
                changes.d(
                    CardListState.Ready(cards),
                    RegistrationChange.FieldChange(UiText.CREATOR.fromRes(StringRes.addCardFailed))
                )
        }
    }
}

private fun configureActions(
    actions: CreditCardRepository,
    getAddPaymentMethodScreenAction: GetAddPaymentMethodScreenAction,
    signaler: Signaler,
    it: a_2
) {
    // A FocusChange carries the id of the card being deleted and starts its removal.
    it.a(v_2(RegistrationChange.FocusChange::class.java) {
        O { performAction(actions, it) }
    })
    // A SubmitRequest is turned into a navigation action through PaymentMethodFlow.
    it.a(v_2(RegistrationChange.SubmitRequest::class.java, PerformFunctionAdapter {
        wrapAddScreenFlow(getAddPaymentMethodScreenAction, it)
    }))
    // FieldEdit sends the destination id and FieldChange sends the message text through the
    // signaler.
    it.b(w_2(RegistrationChange.FieldEdit::class.java) { signaler.signal(OptionModels(it.id)) })
    it.b(w_2(RegistrationChange.FieldChange::class.java) { signaler.signal(StateInputs(it.action)) })
}

/**
 * DeleteFailure(null) has no message, so the reducer falls back to deleteFailed formatted with the
 * card.
 */
private fun performAction(actions: CreditCardRepository, action: RegistrationChange.FocusChange): y_2<CardListAction> =
    actions.removeCreditCard(action.id).u { it.mapActionResult() }
        .y(CardListAction.Delete.DeleteFailure(null))

/**
 * Connectivity gets its own action for the no-connection text. Other failures carry the outcome's
 * message, which may be null.
 */
private fun Result2<Unit, ApiOutcomes>.mapActionResult() =
    fold(
        ifSuccess = { CardListAction.Delete.DeleteSuccess },
        ifFailure = {
            if (it == ApiOutcomes.Connectivity) {
                CardListAction.Delete.ConnectivityError
            } else {
                CardListAction.Delete.DeleteFailure(it.message)
            }
        }
    )

private fun wrapAddScreenFlow(getAddPaymentMethodScreenAction: GetAddPaymentMethodScreenAction, flowPerform: g_2) =
    PaymentMethodFlow(
        flowPerform,
        getAddPaymentMethodScreenAction
    )
