/*
 * Sits between the submit-request flow and the knot's action stream; emit suspends until the
 * screen lookup finishes, so requests are handled one after another.
 */
package creditcards

import kotlinx.coroutines.flow.FlowCollector as h_2
import app.payment2.GetAddPaymentMethodScreenAction

// Maps each add-card request to the add payment method screen, or to a failure.
internal class PaymentMethodCollector(
    private val collector: h_2<Any>,
    private val getAddPaymentMethodScreenAction: GetAddPaymentMethodScreenAction
) : h_2<Any> {
    override suspend fun emit(value: Any) =
        collector.emit(
            (value as RegistrationChange.SubmitRequest).toNavigateAction()
        )

    /**
     * The request carries no data; the lookup always asks for the CreditCard screen type.
     */
    private suspend fun RegistrationChange.SubmitRequest.toNavigateAction() =
        getAddPaymentMethodScreenAction.execute(GetAddPaymentMethodScreenAction.ScreenType.CreditCard).fold(
            ifSuccess = { CardListAction.NavigateToAddCard(it) },
            ifFailure = { CardListAction.NavigateToAddCard.NavigateFailure }
        )
}
