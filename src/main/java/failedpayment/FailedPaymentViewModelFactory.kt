/*
 * Supplies the failed-payment ViewModel by building a Dagger component from the API, client and
 * address-format instances and returning its viewModel().
 */
package failedpayment

import address.format.AddressFormatProvider
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import api.ApiModule
import client.ClientModule

class FailedPaymentViewModelFactory() : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // modelClass is ignored, and a new component is built on every call.
        return DaggerBookedRidesComponent
            .builder()
            .apiModule(ApiModule.instance())
            .clientModule(ClientModule.instance())
            .addressFormat(AddressFormatProvider.instance())
            .build()
            .viewModel() as T
    }
}
