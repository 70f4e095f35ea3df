/*
 * Keeps the seen flag in one boolean preference; markAsSeen only ever writes true, so nothing here
 * clears it.
 */
package autonomous.onboarding

import preferences.BooleanPreference

internal class SharedPreferencesRepository(
    private val isAutonomousOnboardingSeen: BooleanPreference
) : AutonomousOnboardingRepository {

    override fun markAsSeen() {
        isAutonomousOnboardingSeen.setValue(true)
    }

    override fun get(): Boolean = isAutonomousOnboardingSeen.getValue()
}
