/*
 * Factory that builds a PaymentMenuViewModel from the given items provider and money formatter.
 */
package viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.payment.PaymentItemsProvider
import app.payment.PaymentMenuViewModel
import app.payment2.MoneyFormatter

/** Builds the payment menu's view model. */
class PaymentFactory(
    private val itemsProvider: PaymentItemsProvider,
    private val moneyFormatter: MoneyFormatter,
) : ViewModelProvider.Factory {
    /**
     * modelClass is ignored, so this factory should only be used for PaymentMenuViewModel.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        PaymentMenuViewModel(itemsProvider, moneyFormatter) as T
}
