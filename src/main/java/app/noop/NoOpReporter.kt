/*
 * Implements Reporter with methods that do nothing and keep no state; the two queries, isEnabled
 * and isActive, always return false, so callers see a reporter that is disabled and inactive.
 */
package app.noop

import messaging.Reporter

internal class NoOpReporter : Reporter {
    override suspend fun reset() {}

    override suspend fun updateContacts(contacts: Collection<String>) {}

    override suspend fun setInBackground(isInBackground: Boolean) {}

    override suspend fun setActive(isActive: Boolean) {}

    override suspend fun setIdentifier(str: String) {}

    override suspend fun setAvailable(isAvailable: Boolean) {}

    override suspend fun isEnabled(): Boolean {
        return false
    }

    override suspend fun setEnabled(isEnabled: Boolean) {}

    override suspend fun isActive(): Boolean {
        return false
    }
}
