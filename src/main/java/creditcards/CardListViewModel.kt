/*
 * Connects the card list store to the screen. The store sends events through actionSubject, and
 * title and destination are filtered from it by event type. The store's state stream is mapped
 * into row items and a loading flag, and button handlers push CardListAction messages into the
 * store's input.
 */
package creditcards

import text.UiText
import binding.bind
import signal.ErrorHandler
import navigation.Destination
import resources.Strings
import app.payment2.FormatPaymentMethodAction
import app.payment2.GetAddPaymentMethodScreenAction
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

class CardListViewModel(
    actions: CardListActions,
    formatPaymentMethodAction: FormatPaymentMethodAction,
    getAddPaymentMethodScreenAction: GetAddPaymentMethodScreenAction
) : CardListContract() {

    /**
     * Given to createCreditCardList, so title and destination emit only what the store publishes
     * here.
     */
    private val actionSubject = ErrorHandler.create()

    override val title: Observable<UiText> = actionSubject
        .ofType(TitleEvent::class.java)
        .map(TitleEvent::title)

    /**
     * Only the first DestinationEvent is delivered, and the Single fails if the stream completes
     * before one arrives.
     */
    override val destination: Single<Destination> = actionSubject
        .ofType(DestinationEvent::class.java)
        .map(DestinationEvent::destination)
        .firstOrError()

    /**
     * The store's subscription is bound to disposables so that it is released with them.
     */
    private val store = createCreditCardList(
        actions,
        getAddPaymentMethodScreenAction,
        formatPaymentMethodAction,
        actionSubject
    )
        .also { disposables.bind(it) }

    override fun onAddCardClicked() {
        store.input().accept(CardListAction.AddCard)
    }

    /**
     * Delete is enabled only in Ready, so rows stay visible but locked while Loading or Deleting.
     * Each callback captures its own card.
     */
    override val cardItems: Observable<List<CreditCardItem>> = store.state
        .map { state ->
            state.cards.map { card ->
                CreditCardItem(
                    text = formatPaymentMethodAction.format(card),
                    subText = UiText.fromRes(Strings.cardLabel, card.lastFour),
                    isDeleteEnabled = state is CardListState.Ready,
                    onDeleteClicked = {
                        store.input().accept(CardListAction.Delete(card))
                    }
                )
            }
        }
        .distinctUntilChanged()

    /**
     * Both Loading and Deleting count as loading; only Ready gives false.
     */
    override val loading: Observable<Boolean> = store.state
        .map { state ->
            state !is CardListState.Ready
        }
        .distinctUntilChanged()
}
