/*
 * Wires backend access from one token repository. An API client is given a lambda that reads the
 * access token from it, and a profile store uses that client, the same repository and a logout
 * listener. The combined API is then built from that store. Code reaches the module through a
 * global instance that must be assigned before any companion accessor or storageComponent() is
 * used.
 */
package storage

import api.ApiModule
import app.api.ApiClient
import app.api.CombinedApi
import app.user.LogoutListener
import app.user.UserProfileRepository
import app.user.UserProfileServiceFactory
import app.user.UserProfileStore
import auth.LogoutSource
import auth.UserAuthRepository

interface StorageModule {
    val combinedApi: CombinedApi
    val userProfileRepository: UserProfileRepository
    val userAuthRepository: UserAuthRepository

    fun combinedApi() = combinedApi

    val storage: UserAuthRepository get() = userAuthRepository

    /** The app's backend access: the user's token, the profile store, and the API that feeds it. */
    class Default(
        apiModule: ApiModule,
        logoutSource: LogoutSource,
        override val userAuthRepository: UserAuthRepository = UserAuthRepository(apiModule.sharedPreferences()),
    ) : StorageModule {
        /**
         * The lambda calls getAccessToken() each time ApiClient invokes it, rather than capturing
         * one token at construction.
         */
        private val iokiService = ApiClient.create { userAuthRepository.getAccessToken() }
        /**
         * Properties initialise in declaration order, so iokiService must stay above this line or
         * the store would receive null.
         */
        private val userProfileStore = UserProfileStore(
            iokiService = iokiService,
            userAuthRepository = userAuthRepository,
            logoutListener = LogoutListener(logoutSource),
        )
        override val userProfileRepository: UserProfileRepository = userProfileStore
        /**
         * Built from the same store instance that backs userProfileRepository.
         */
        override val combinedApi = UserProfileServiceFactory(userProfileStore).create(iokiService)
    }

    companion object {
        /**
         * All four accessors below and storageComponent() return this field; reading it before
         * assignment throws UninitializedPropertyAccessException.
         */
        lateinit var instance: StorageModule

        fun get() = instance

        fun instance() = instance

        fun create() = instance

        fun requireStorageComponent() = instance
    }
}

fun storageComponent() = StorageModule.instance
