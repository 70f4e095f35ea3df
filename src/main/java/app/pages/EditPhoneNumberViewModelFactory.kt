/*
 * Supplies the phone number screen's view model from a PageComponent built on the core, API,
 * storage and user components.
 */
package app.pages

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import api.ApiModule
import core.CoreComponent
import storage.storageComponent
import user.UserComponent

object EditPhoneNumberViewModelFactory : ViewModelProvider.Factory {
  override fun <T : ViewModel> create(modelClass: Class<T>): T {
    // Builds a new component on each call and casts its view model to T regardless of modelClass.
    return PageComponent.builder()
        .coreComponent(CoreComponent.get())
        .apiModule(ApiModule.get())
        .storageComponent(storageComponent())
        .userComponent(UserComponent.get())
        .build()
        .viewModel() as T
  }
}
