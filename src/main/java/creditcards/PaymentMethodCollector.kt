package creditcards

import Qg.h_2
import app.payment2.GetAddPaymentMethodScreenAction

// Maps each add-card request to the add payment method screen, or to a failure.
internal class PaymentMethodCollector(
    private val collector: h_2,
    private val getAddPaymentMethodScreenAction: GetAddPaymentMethodScreenAction
) : h_2 {
    /**
     * Every value must be a SubmitRequest. Any other type fails the cast.
     */
    override suspend fun d(value: Any?) =
        collector.d(
            (value as RegistrationChange.SubmitRequest).toNavigateAction()
        )

    /**
     * This always asks for the CreditCard screen. Any failure becomes NavigateFailure, and its
     * detail is dropped.
     */
    private suspend fun RegistrationChange.SubmitRequest.toNavigateAction() =
        getAddPaymentMethodScreenAction.execute(GetAddPaymentMethodScreenAction.ScreenType.CreditCard).fold(
            ifSuccess = { CardListAction.NavigateToAddCard(it) },
            ifFailure = { CardListAction.NavigateToAddCard.NavigateFailure }
        )
}
