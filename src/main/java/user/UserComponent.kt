/*
 * Replaceable global holder of the user-auth repository; by default it is read from StorageModule
 * on each access.
 */
package user

import auth.UserAuthRepository
import storage.StorageModule

interface UserComponent {
    val userAuthRepository: UserAuthRepository

    companion object {
        var instance: UserComponent = object : UserComponent {
            override val userAuthRepository: UserAuthRepository get() = StorageModule.instance.userAuthRepository
        }

        fun get(): UserComponent = instance
    }
}
