/*
 * Models whether code redemption is offered and, if so, the entered code and its current phase.
 */
package referrals

sealed class RedeemStatus {

    data class Available(
        val enteredCode: String = "",
        val status: RedeemPhase = RedeemPhase.Idle
    ) : RedeemStatus()

    data object Unavailable : RedeemStatus()

    enum class RedeemPhase { Idle, Redeeming, InvalidCode, }
}
