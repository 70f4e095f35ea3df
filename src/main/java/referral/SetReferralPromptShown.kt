package referral

/** Records that the referral prompt was shown. */
fun interface SetReferralPromptShown {
    fun setShown()
}
