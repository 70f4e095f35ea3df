/*
 * Builds the edit-name view model from the shared storage module, behind a builder that requires
 * both dependencies to be set.
 */
package editname

import api.ApiModule
import email.EmailComponent
import storage.StorageModule

class Action private constructor(
  private val storageModule: StorageModule,
) {
  /**
   * Each call creates a fresh view model.
   */
  fun viewModel() = EditNameViewModel(
    iokiService = storageModule.combinedApi,
    userProfileRepository = storageModule.userProfileRepository,
  )

  class Builder {
    private var emailComponent: EmailComponent? = null
    private var apiModule: ApiModule? = null

    fun emailComponent(emailComponent: EmailComponent) = apply { this.emailComponent = emailComponent }

    fun apiDependencies(apiModule: ApiModule) = apply { this.apiModule = apiModule }

    fun build(): Action {
      // A missing dependency throws an IllegalStateException with this message before anything is
      // built.
      checkNotNull(emailComponent) { "EmailComponent must be set" }
      checkNotNull(apiModule) { "ApiModule must be set" }
      // The action reads StorageModule.instance, not the values set on the builder.
      return Action(StorageModule.instance)
    }
  }

  companion object {
    fun builder() = Builder()
  }
}
