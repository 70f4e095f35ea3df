/*
 * Builds the credits view model from a component wired with the client module and service locator
 * instances, then casts it to whatever class was requested.
 */
package app.credits

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.payment2.ServiceLocator
import client.ClientModule

class CreditsViewModelFactory : ViewModelProvider.Factory {
  override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return CreditsComponent.builder().clientModule(ClientModule.instance()).serviceLocator(ServiceLocator.instance).build().viewModel() as T
    }
}
