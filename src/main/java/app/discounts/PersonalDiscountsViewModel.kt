/*
 * Copies the wrapped model's flow references once at construction and forwards each screen call to
 * one handler of that model, adding no state or logic of its own.
 */
package app.discounts

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import java.time.Instant

/** The discounts screen's view model: PersonalDiscountsViewModel2's flows and inputs under the names the fragment uses. */
class PersonalDiscountsViewModel(private val model: PaymentViewModel) : ViewModel() {
    /**
     * Each property is the model's own flow object, so collectors see exactly its emissions, and
     * state always has a current value.
     */
    val state = model.state
    val events = model.messages
    val paymentDialogItems = model.discountPurchaseEvents
    val navigateBackEvents = model.closeEvents
    val showDatePickerEvents = model.refreshEvents
    val navigationEvents = model.discountSelectionEvents

    fun changePaymentMethod(item: PersonalDiscountItem) = model.onDiscountSelected(item)

    fun purchaseDiscount(fragment: Fragment) = model.onScreenShown(fragment)

    fun cancel() = model.onAddPaymentMethodClicked()

    fun openPaymentMethods() = model.onPurchaseClicked()

    fun selectPaymentMethod(paymentMethod: PaymentMethod) = model.onPaymentMethodSelected(paymentMethod)

    fun setValidFrom(validFrom: Instant) = model.onDateSelected(validFrom)
}
