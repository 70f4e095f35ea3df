/*
 * Contracts for a referral prompt: a suspending referral check, a way to mark the prompt shown,
 * and its shown state.
 */
package app.referral

internal interface ReferralChecker {
    suspend fun hasReferrals(): Boolean
}

internal interface PromptMarker {
    fun markShown()
}

internal interface ReferralPromptStates {
    fun getPromptState(): PromptState
}

internal data class PromptState(val didShow: Boolean)
