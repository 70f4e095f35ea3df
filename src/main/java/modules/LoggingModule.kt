/*
 * Creates an Id from a freshly generated random UUID on each call.
 */
package modules

import identity.Id
import java.util.UUID

class LoggingModule {
    fun providesUniqueId(enableLogging: Boolean): Id = Id(UUID.randomUUID().toString())
}
