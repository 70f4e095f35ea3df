package app.ride.passengers

/** Asks whether the referral prompt is due now that [count] passengers ride. */
data class CheckReferralPrompt(val count: Int)

/** The referral prompt was answered: the passenger list closes. */
data object ReferralDismissed

/** The referral prompt was shown: it is recorded so that it shows once. */
data object ReferralPromptShown

/** Where the passenger list sends the user next. */
sealed interface Navigation

/** A screen the passenger list asks for, with a message. */
sealed interface RequestedScreens

/** Problems with the chosen passengers. */
sealed interface PassengerErrors
