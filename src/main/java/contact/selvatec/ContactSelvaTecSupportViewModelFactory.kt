/*
 * Builds the support view model through a freshly built Dagger component, wired from module
 * singletons, whatever class the provider asks for.
 */
package contact.selvatec

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import api.ApiModule
import app.di.wallet.ComponentFactory
import email.EmailComponent
import storage.StorageModule

/**
 * Singleton view model factory for [ContactSupportViewModel].
 */
data object ContactSelvaTecSupportViewModelFactory : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // ComponentHolder.instance must be assigned before this runs, since reading the lateinit
        // earlier throws.
        val viewModel = DaggerContactSupportComponent.builder()
            .apiModule(ApiModule.instance)
            .componentHolder(ComponentHolder.instance)
            .emailComponent(EmailComponent.instance)
            .storageModule(StorageModule.instance)
            .componentFactory(ComponentFactory.create())
            .build()
            .viewModel()
        // modelClass is never checked, so a mismatched request fails only where the caller uses
        // the result.
        @Suppress("UNCHECKED_CAST")
        return viewModel as T
    }
}
