/*
 * Resend button states: free, waiting with seconds left, or used up.
 */
package pincode

sealed class ResendState {
    data object Enabled : ResendState()
    data class Countdown(val seconds: Int) : ResendState()
    data object Exhausted : ResendState()
}
