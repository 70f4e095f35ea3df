/*
 * Supplies the bootstrap repository. The default instance reads it from ClientModule on each
 * access, and instance is a var, so another implementation can replace it.
 */
package config

import bootstrap.BootstrapRepository
import client.ClientModule

interface ConfigComponent {
    val bootstrapRepository: BootstrapRepository

    companion object {
        var instance: ConfigComponent = object : ConfigComponent {
            override val bootstrapRepository: BootstrapRepository get() = ClientModule.instance.bootstrapRepository()
        }

        fun get(): ConfigComponent = instance
    }
}
