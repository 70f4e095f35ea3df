/*
 * Declares suspending operations that reset a reporter, pass it contacts or an identifier, and
 * read or set its enabled, active, background and available flags.
 */
package messaging

interface Reporter {
    suspend fun reset()
    suspend fun updateContacts(contacts: Collection<String>)
    suspend fun setInBackground(isInBackground: Boolean)
    suspend fun setActive(isActive: Boolean)
    suspend fun setIdentifier(str: String)
    suspend fun setAvailable(isAvailable: Boolean)
    suspend fun isEnabled(): Boolean
    suspend fun setEnabled(isEnabled: Boolean)
    suspend fun isActive(): Boolean
}
