/*
 * Assembles the new-terms view model. A builder must receive the storage, API and email components
 * before it builds an Action, and each viewModel call then makes a new view model over the storage
 * component's combined API.
 */
package newterms

import api.ApiModule
import email.EmailComponent
import storage.StorageModule

/**
 * The new-terms graph: the view model over the storage component's API.
 */
class Action private constructor(private val storageComponent: StorageModule) {

    fun viewModel(): NewTermsViewModel = NewTermsViewModel(storageComponent.combinedApi())

    class Builder internal constructor() {
        private var storageComponent: StorageModule? = null
        private var apiComponent: ApiModule? = null
        private var emailComponent: EmailComponent? = null

        fun storageComponent(storageComponent: StorageModule) = apply { this.storageComponent = storageComponent }

        fun apiComponent(apiComponent: ApiModule) = apply { this.apiComponent = apiComponent }

        fun emailComponent(emailComponent: EmailComponent) = apply { this.emailComponent = emailComponent }

        // The components are checked in order: storage, API, email. The first one missing throws
        // IllegalStateException; with only storage set, the message is "ApiModule must be set".
        fun build(): Action {
            checkNotNull(storageComponent) { "StorageModule must be set" }
            checkNotNull(apiComponent) { "ApiModule must be set" }
            checkNotNull(emailComponent) { "EmailComponent must be set" }
            // The non-null assertion cannot fail here, because the check above already threw when
            // storage was null.
            return Action(storageComponent!!)
        }
    }

    companion object {
        fun builder() = Builder()
    }
}
