/*
 * Creates the discounts view model by assembling a component from the api, storage, service
 * locator and payment URL modules. It returns that component's view model, cast unchecked to the
 * requested type.
 */
package app.discounts

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.payment2.ServiceLocator

object PersonalDiscountsViewModelFactory : ViewModelProvider.Factory {
  override fun <T : ViewModel> create(modelClass: Class<T>): T = Action.builder()
    .apiModule(ApiModule.get())
    .storageModule(StorageModule.get())
    .serviceLocator(ServiceLocator.get())
    .paymentMethodIdUrlService(PaymentMethodIdUrlService.get())
    .build()
    .viewModel().let { @Suppress("UNCHECKED_CAST") (it as T) }
}
