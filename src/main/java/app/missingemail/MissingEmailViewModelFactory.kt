/*
 * Builds a new Dagger component from the client and email components on every create call. It
 * returns that component's view model cast to T, whatever modelClass asks for.
 */
package app.missingemail

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import client.ClientModule
import email.EmailComponent

object MissingEmailViewModelFactory : ViewModelProvider.Factory {

    public override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val component = DaggerMissingEmailComponent
            .builder()
            .clientComponent(ClientModule.component())
            .emailComponent(EmailComponent.create())
            .build()
        return component.viewModel() as T
    }

}
