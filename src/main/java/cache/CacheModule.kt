/*
 * A process-wide single instance that hands out ticketing observers polling through the storage
 * module's combined API.
 */
package cache

import storage.StorageModule
import ticketing.PollingTicketingObserver
import ticketing.TicketingObserver

/** The ride screen's follower of ticketing vouchers. */
class CacheModule private constructor() {
    /**
     * Each call creates a new observer.
     */
    fun pageCache(): TicketingObserver = PollingTicketingObserver(StorageModule.get().combinedApi)

    companion object {
        private val instance = CacheModule()

        fun get() = instance
    }
}
