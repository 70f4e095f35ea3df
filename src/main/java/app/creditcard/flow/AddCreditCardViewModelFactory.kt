/*
 * Returns the add-card view model from the shared DI component for any requested class, cast
 * unchecked to the caller's type.
 */
package app.creditcard.flow

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import di.AddCreditCardComponent

class AddCreditCardViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        AddCreditCardComponent.instance.component().viewModel() as T
}
