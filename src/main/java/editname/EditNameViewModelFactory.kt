/*
 * Supplies the edit-name view model, building a fresh component from the email component and API
 * dependencies on every create call.
 */
package editname

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import api.ApiModule
import email.EmailComponent

object EditNameViewModelFactory : ViewModelProvider.Factory {
  @Suppress("UNCHECKED_CAST")
  override fun <T : ViewModel> create(modelClass: Class<T>) = Action.builder()
    .emailComponent(EmailComponent.instance())
    .apiDependencies(ApiModule.dependencies())
    .build()
    .viewModel() as T
}
