/*
 * Builds the help screen's view model from the storage module's combined API. The builder takes
 * three modules, and each is required: it is checked non-null when set and checked again as
 * present at build.
 */
package help

import client.ClientModule
import dagger.internal.Preconditions
import injection.AppComponent as AppGraph
import storage.StorageModule

class BaseHelpComponent private constructor(private val storageModule: StorageModule) {

    /**
     * Each call creates a new view model and a new load action.
     */
    fun viewModel(): HelpViewModel = HelpViewModel(LoadHelpContentAction(storageModule.combinedApi))

    class Builder internal constructor() {
        private var clientModule: ClientModule? = null
        private var storageModule: StorageModule? = null
        private var appGraph: AppGraph? = null

        fun clientModule(clientModule: ClientModule): Builder = apply { this.clientModule = Preconditions.checkNotNull(clientModule) }

        fun storageModule(storageModule: StorageModule): Builder = apply { this.storageModule = Preconditions.checkNotNull(storageModule) }

        fun appGraph(appGraph: AppGraph): Builder = apply { this.appGraph = Preconditions.checkNotNull(appGraph) }

        fun build(): BaseHelpComponent {
            Preconditions.checkBuilderRequirement(clientModule, ClientModule::class.java)
            Preconditions.checkBuilderRequirement(storageModule, StorageModule::class.java)
            Preconditions.checkBuilderRequirement(appGraph, AppGraph::class.java)
            // The !! holds because checkBuilderRequirement above throws when storageModule is
            // unset.
            return BaseHelpComponent(storageModule!!)
        }
    }

    companion object {
        fun builder(): Builder = Builder()
    }
}
