/*
 * Supplies, through a suspending nullable call, the user profile with an email-required flag.
 */
package app.email

import app.user.UserProfile

interface EmailDataSource {

    suspend fun loadEmailData(): EmailData?

    data class EmailData(
            val userProfile: UserProfile,
            val isEmailRequired: Boolean
    )
}
