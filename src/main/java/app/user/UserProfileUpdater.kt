/*
 * Declares one operation that receives a whole UserProfile to update.
 */
package app.user

interface UserProfileUpdater {
    fun update(userProfile: UserProfile)
}
