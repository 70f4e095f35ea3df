/*
 * Builds a PromptState from the stored boolean preference, reading its current value on every
 * call.
 */
package app.referral

import preferences.BooleanPreference

internal class ReferralPromptStateProvider(
    private val didShowReferralPrompt: BooleanPreference,
) : ReferralPromptStates {
    override fun getPromptState(): PromptState = PromptState(didShow = didShowReferralPrompt.value)
}
