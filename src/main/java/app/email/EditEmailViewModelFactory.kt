package app.email

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import email.EmailComponent
import api.ApiModule
import client.ClientModule

/**
 * Simple factory class that we can pass to viewModels() delegate in our activities/fragments
 */
object EditEmailViewModelFactory : ViewModelProvider.Factory {
    /**
     * modelClass is ignored; whatever viewModel() returns is cast to T, so a mismatch throws
     * ClassCastException where the result is used.
     */
    @SuppressWarnings("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return ComponentFactory
            .builder()
            .emailComponent(EmailComponent.get())
            .apiModule(ApiModule.Companion.get())
            .clientModule(ClientModule.Companion.get())
            .build()
            .viewModel() as T
    }
}
