/*
 * Builds the onboarding repository over a boolean shared preference whose seen flag reads false
 * until it is written.
 */
package autonomous.onboarding

import android.content.SharedPreferences
import preferences.booleanPreference

internal class PersistenceRepositoryFactory {
    fun createRepository(sharedPreferences: SharedPreferences): AutonomousOnboardingRepository =
        SharedPreferencesRepository(
            sharedPreferences.booleanPreference("is_autonomous_onboarding_seen", false)
        )
}
