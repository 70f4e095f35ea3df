package profile

import app.user.UserProfileRepository
import storage.StorageModule

/**
 * Gives view-model graphs the current user's profile repository.
 */
interface UserModule {
    val userProfileRepository: UserProfileRepository

    companion object {
        fun get(): UserModule = object : UserModule {
            override val userProfileRepository get() = StorageModule.instance.userProfileRepository
        }
    }
}
