/*
 * Defines the action types that describe SEPA loading, screen opening and deletion along with
 * their results. Each nested result type extends SepaAction directly rather than its enclosing
 * object, so the nesting only groups the names.
 */
package app.sepa

import navigation.Destination
import payment.model.PaymentMethod
import text.UiText

sealed class SepaAction {

    data object LoadSepa : SepaAction() {
        data class LoadSuccess(
            val value: SepaResult.SuccessResult
        ) : SepaAction()

        data object LoadFailure : SepaAction()
    }

    data object OpenSepaScreen : SepaAction() {
        data object OpenSepaScreenError : SepaAction()
        data class OpenSepaScreenDestination(
            val destination: Destination
        ) : SepaAction()
    }

    data class DeleteSepa(
        val sepa: PaymentMethod.SepaDebit
    ) : SepaAction() {
        data object DeleteSuccess : SepaAction()
        /**
         * Carries the same SepaDebit that was sent in DeleteSepa, so whoever handles the failure
         * knows which entry failed. The error text may be null.
         */
        data class DeleteFailure(
            val error: UiText?,
            val sepa: PaymentMethod.SepaDebit
        ) : SepaAction()
    }
}
