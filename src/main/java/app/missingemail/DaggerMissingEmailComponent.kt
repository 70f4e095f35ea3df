/*
 * Builds the missing e-mail view model from the shared storage module. The builder requires a
 * client module and an e-mail component before build, but the component itself only uses
 * StorageModule.instance.
 */
package app.missingemail

import app.profile.EditUserProfileAction
import app.profile.GetUserProfileAction
import client.ClientModule
import email.EmailComponent
import storage.StorageModule

internal class DaggerMissingEmailComponent private constructor(
    private val storageModule: StorageModule,
) {
    /**
     * Each call creates a new view model with new profile actions and a new validator.
     */
    fun viewModel(): AccountViewModel = MissingEmailViewModel(
        getUserProfileAction = GetUserProfileAction(storageModule.userProfileRepository),
        editUserProfileAction = EditUserProfileAction(storageModule.combinedApi, storageModule.userProfileRepository),
        emailValidator = EmailValidator(),
    )

    class Builder {
        private var clientModule: ClientModule? = null
        private var emailComponent: EmailComponent? = null

        fun clientComponent(clientModule: ClientModule) = apply { this.clientModule = clientModule }

        fun emailComponent(emailComponent: EmailComponent) = apply { this.emailComponent = emailComponent }

        fun build(): DaggerMissingEmailComponent {
            // build throws IllegalStateException with these messages when either module is
            // missing.
            checkNotNull(clientModule) { "ClientModule must be set" }
            checkNotNull(emailComponent) { "EmailComponent must be set" }
            return DaggerMissingEmailComponent(StorageModule.instance)
        }
    }

    companion object {
        fun builder() = Builder()
    }
}
