/*
 * Builds the object that creates the ride-updates screen's view model from a storage module. The
 * builder takes three modules and build checks that each was set. The component then makes a new
 * RideUpdatesViewModel on every viewModel call, with both its API and its settings updater drawn
 * from the storage module's combined API.
 */
package R8

import api.ApiModule
import dagger.internal.Preconditions
import notification.settings.UserNotificationSettingsUpdaterImpl
import ride.RideModule
import storage.StorageModule

class AppComponent private constructor(private val storageModule: StorageModule) {

    fun viewModel(): RideUpdatesViewModel = RideUpdatesViewModel(
        storageModule.combinedApi,
        UserNotificationSettingsUpdaterImpl(storageModule.combinedApi, storageModule.userAuthRepository),
    )

    class Builder internal constructor() {
        private var apiModule: ApiModule? = null
        private var storageModule: StorageModule? = null
        private var rideModule: RideModule? = null

        fun apiModule(apiModule: ApiModule): Builder = apply { this.apiModule = Preconditions.checkNotNull(apiModule) }

        fun storageModule(storageModule: StorageModule): Builder = apply { this.storageModule = Preconditions.checkNotNull(storageModule) }

        fun rideModule(rideModule: RideModule): Builder = apply { this.rideModule = Preconditions.checkNotNull(rideModule) }

        // Each checkBuilderRequirement throws when its module was never set, so the !! that
        // follows cannot fail.
        fun build(): AppComponent {
            Preconditions.checkBuilderRequirement(apiModule, ApiModule::class.java)
            Preconditions.checkBuilderRequirement(storageModule, StorageModule::class.java)
            Preconditions.checkBuilderRequirement(rideModule, RideModule::class.java)
            return AppComponent(storageModule!!)
        }
    }

    companion object {
        fun builder(): Builder = Builder()
    }
}
