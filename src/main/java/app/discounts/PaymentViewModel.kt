/*
 * Defines the discounts screen's model contract: state is a StateFlow that always holds the
 * current UI state, while the other flows carry one-off messages and close, navigation, dialog and
 * refresh signals. The abstract on-methods are the inputs a screen calls, and
 * PersonalDiscountsViewModel wraps an implementation of this contract.
 */
package app.discounts

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import navigation.Destination
import payment.model.PaymentMethod
import text.UiText
import java.time.Instant

abstract class PaymentViewModel : ViewModel() {
    abstract val state: StateFlow<PersonalDiscountsUiState>
    abstract val messages: Flow<UiText>
    abstract val closeEvents: Flow<Unit>
    abstract val discountSelectionEvents: Flow<Destination>
    abstract val discountPurchaseEvents: Flow<List<PaymentDialogItem>>
    abstract val refreshEvents: Flow<Unit>
    abstract fun onScreenShown(fragment: Fragment)
    abstract fun onPaymentMethodSelected(paymentMethod: PaymentMethod)
    abstract fun onDiscountSelected(item: PersonalDiscountItem?)
    abstract fun onPurchaseClicked()
    abstract fun onAddPaymentMethodClicked()
    abstract fun onDateSelected(selectedDate: Instant)
}
