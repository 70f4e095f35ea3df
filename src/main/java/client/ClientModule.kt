/*
 * Provides a BootstrapRepository; Default builds one over the storage module's combined API at
 * construction and keeps it. The companion's lateinit instance must be assigned before any of its
 * accessors reads it.
 */
package client

import bootstrap.BootstrapRepository
import storage.StorageModule

interface ClientModule {
    fun bootstrapRepository(): BootstrapRepository

    class Default(storageModule: StorageModule) : ClientModule {
        private val bootstrapRepository = BootstrapRepository(storageModule.combinedApi)

        override fun bootstrapRepository() = bootstrapRepository
    }

    companion object {
        lateinit var instance: ClientModule

        fun get() = instance

        fun instance() = instance

        fun component() = instance
    }
}
