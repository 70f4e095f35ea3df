/*
 * Lists the discounts screen's four user actions; the companion maps alternative names onto them.
 * FocusChange wraps its item in a new PaymentMethodChange, and each other alias is the same
 * singleton object as the action it maps to.
 */
package app.discounts

sealed interface PersonalDiscountsAction {
    data class PaymentMethodChange(val paymentMethod: PersonalDiscountItem) : PersonalDiscountsAction
    data object Purchase : PersonalDiscountsAction
    data object Cancel : PersonalDiscountsAction
    data object OpenPaymentMethods : PersonalDiscountsAction

    companion object {
        fun FocusChange(item: PersonalDiscountItem): PersonalDiscountsAction = PaymentMethodChange(item)
        val FieldChange: PersonalDiscountsAction = Cancel
        val FieldEdit: PersonalDiscountsAction = OpenPaymentMethods
        val SubmitRequest: PersonalDiscountsAction = Purchase
    }
}
