/*
 * Ignores the requested class and returns PaymentComponent's SEPA view model, cast unchecked to T.
 */
package app.accountform

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import di.PaymentComponent

class AddSepaViewModelFactory : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return PaymentComponent.get().addSepaViewModel() as T
    }
}
