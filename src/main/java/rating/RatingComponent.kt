/*
 * Builds the rating screen's view model. The Builder requires a storage module and an args holder,
 * and build() throws IllegalStateException naming whichever of the two is unset. viewModel() gives
 * a repository and a submitter the same API from storage, together with the holder's args.
 */
package rating

import api.ApiModule
import app.di.CoreModule
import com.dormeria.lib.ride.models.RatingArgs
import storage.StorageModule
import ui.UiModule

internal class RatingComponent private constructor(
    private val storageModule: StorageModule,
    private val args: RatingArgs,
) {
    fun viewModel(): RatingViewModel {
        val api = storageModule.combinedApi
        // Each call makes a new view model with a new repository and a new submitter.
        return RatingViewModel(RideRatingRepository(api), RatingSubmitter(api), args)
    }

    class Builder internal constructor() {
        private var storageModule: StorageModule? = null
        private var argsHolder: RatingArgsHolder? = null

        fun apiModule(apiModule: ApiModule) = this

        fun storageModule(storageModule: StorageModule) = apply { this.storageModule = storageModule }

        fun coreModule(coreModule: CoreModule) = this

        fun uiModule(uiModule: UiModule) = this

        fun argsHolder(argsHolder: RatingArgsHolder) = apply { this.argsHolder = argsHolder }

        fun build() = RatingComponent(
            checkNotNull(storageModule) { "StorageModule must be set" },
            checkNotNull(argsHolder) { "RatingArgsHolder must be set" }.args,
        )
    }

    companion object {
        fun builder() = Builder()
    }
}
