/*
 * Builds the ContactSupportComponent. A ComponentHolder and a WalletComponentFactory must be set
 * before build, which otherwise fails with an IllegalStateException naming the missing one.
 */
package contact.selvatec

import api.ApiModule
import app.di.wallet.WalletComponentFactory
import email.EmailComponent
import storage.StorageModule

interface ContactSupportComponent {
    fun viewModel(): ContactSupportViewModel
}

object DaggerContactSupportComponent {
    fun builder() = Builder()

    class Builder {
        private var componentHolder: ComponentHolder? = null
        private var componentFactory: WalletComponentFactory? = null

        fun apiModule(apiModule: ApiModule) = this

        // apply returns the builder, so the setters chain.
        fun componentHolder(componentHolder: ComponentHolder) = apply { this.componentHolder = componentHolder }

        fun emailComponent(emailComponent: EmailComponent) = this

        fun storageModule(storageModule: StorageModule) = this

        fun componentFactory(componentFactory: WalletComponentFactory) = apply { this.componentFactory = componentFactory }

        // Checks both stored values once, then captures them in the returned component.
        fun build(): ContactSupportComponent {
            val holder = checkNotNull(componentHolder) { "ComponentHolder must be set" }
            val factory = checkNotNull(componentFactory) { "WalletComponentFactory must be set" }
            return object : ContactSupportComponent {
                /**
                 * Each viewModel call makes a new view model with the holder's event source and a
                 * fresh repository from factory.create().
                 */
                override fun viewModel() = ContactSupportViewModel(holder.eventSource, factory.create())
            }
        }
    }
}
