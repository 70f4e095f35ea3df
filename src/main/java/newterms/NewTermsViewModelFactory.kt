/*
 * Creates the new-terms view model by building an object from Action.builder() with storage, API
 * and email components, then returning that object's viewModel().
 */
package newterms

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import api.ApiModule
import email.EmailComponent
import storage.StorageModule

object NewTermsViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val destination = Action.builder()
            .storageComponent(StorageModule.requireStorageComponent())
            .apiComponent(ApiModule.DEFAULT.create())
            .emailComponent(EmailComponent.requireComponent())
            .build()
        // modelClass is never read, so the cast only fits requests for that view model type.
        @Suppress("UNCHECKED_CAST")
        return destination.viewModel() as T
    }
}
