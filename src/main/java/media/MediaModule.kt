/*
 * Hands out the user profile repository that the storage module holds.
 */
package media

import app.user.UserProfileRepository
import storage.StorageModule

/** The signed-in user's profile. */
class MediaModule(private val storageModule: StorageModule) {
    fun userProfileRepository(): UserProfileRepository = storageModule.userProfileRepository
}
