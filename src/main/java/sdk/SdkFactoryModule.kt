/*
 * A single shared instance hands out ride observers that poll the storage module's combined API.
 * Each call builds a new observer.
 */
package sdk

import ridedata.PollingRideObserver
import ridedata.RideObserver
import storage.StorageModule

/** Follows a booked ride at the backend. */
class SdkFactoryModule private constructor() {
    fun sdkFactory(): RideObserver = PollingRideObserver(StorageModule.get().combinedApi)

    companion object {
        private val instance = SdkFactoryModule()

        fun get() = instance
    }
}
