/*
 * A Dagger factory for GetAllProductsAction. create wraps a provider of the bootstrap repository,
 * and get builds a new action on StorageModule's combinedApi at every call.
 */
package context

import bootstrap.BootstrapRepository
import dagger.internal.Factory
import dagger.internal.Provider
import products.GetAllProductsAction
import storage.StorageModule

/** The products of the provider, as its bootstrap lists them. */
class ContextFactory private constructor(private val bootstrapRepository: Provider<BootstrapRepository>) : Factory<GetAllProductsAction> {
    override fun get() = GetAllProductsAction(StorageModule.get().combinedApi)

    companion object {
        // JvmStatic lets Java call create on the class itself.
        @JvmStatic
        fun create(bootstrapRepository: Provider<BootstrapRepository>) = ContextFactory(bootstrapRepository)
    }
}
