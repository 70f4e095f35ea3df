/*
 * Assembles the e-mail edit view model from a client module and the shared storage module, through
 * a builder that must be given all three of its inputs.
 */
package app.email

import api.ApiModule
import client.ClientModule
import email.EmailComponent
import storage.StorageModule

class ComponentFactory private constructor(
    private val storageModule: StorageModule,
    private val clientModule: ClientModule,
) {
    /**
     * Each call builds a new view model and data source; bootstrap data comes from the client
     * module, and the profile and API come from storage.
     */
    fun viewModel() = EditEmailViewModel(
        emailDataSource = UserEmailDataSource(clientModule.bootstrapRepository(), storageModule.userProfileRepository),
        iokiService = storageModule.combinedApi,
    )

    class Builder {
        private var emailComponent: EmailComponent? = null
        private var apiModule: ApiModule? = null
        private var clientModule: ClientModule? = null

        fun emailComponent(emailComponent: EmailComponent) = apply { this.emailComponent = emailComponent }

        fun apiModule(apiModule: ApiModule) = apply { this.apiModule = apiModule }

        fun clientModule(clientModule: ClientModule) = apply { this.clientModule = clientModule }

        fun build(): ComponentFactory {
            // checkNotNull throws IllegalStateException with this message if the matching setter
            // was not called.
            checkNotNull(emailComponent) { "EmailComponent must be set" }
            checkNotNull(apiModule) { "ApiModule must be set" }
            return ComponentFactory(StorageModule.instance, checkNotNull(clientModule) { "ClientModule must be set" })
        }
    }

    companion object {
        fun builder() = Builder()
    }
}
