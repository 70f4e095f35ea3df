package app.sepa

import destination.Destination
import payment.PaymentMethod
import text.UiText

/**
 * Nested types only group names; every result extends SepaAction directly, not the action it is
 * nested in.
 */
sealed class SepaAction {

    data object Load : SepaAction() {
        data class Success(
            val value: SepaResult.SuccessResult
        ) : SepaAction()

        data object Failure : SepaAction()
    }

    data object OpenAddSepaScreen : SepaAction() {
        data object Error : SepaAction()
        data class Screen(
            val destination: Destination
        ) : SepaAction()
    }

    data class Delete(
        val sepa: PaymentMethod.Sepa
    ) : SepaAction() {
        data object Success : SepaAction()
        /**
         * Carries the method whose deletion failed; error may be null.
         */
        data class Failure(
            val error: UiText?,
            val sepa: PaymentMethod.Sepa
        ) : SepaAction()
    }
}
