/*
 * Records that the referral prompt was shown by setting the boolean preference to true.
 */
package app.referral

import preferences.BooleanPreference

internal class ReferralPromptMarker(
    private val persistedValue: BooleanPreference,
) : PromptMarker {
    override fun markShown() {
        persistedValue.value = true
    }
}
