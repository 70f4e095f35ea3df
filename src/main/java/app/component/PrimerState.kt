/*
 * States of the tracking primer store. AwaitingUserChoice, SavingChoice and Finished carry the
 * privacy policy URL; every other state reports null.
 */
package app.component

internal sealed class PrimerState {
    open val privacyPolicyUrl: String? = null

    data object Initial : PrimerState()

    data object Initializing : PrimerState()

    data class AwaitingUserChoice(override val privacyPolicyUrl: String?) : PrimerState()

    data object InitializingFailed : PrimerState()

    data class SavingChoice(override val privacyPolicyUrl: String?) : PrimerState()

    data class Finished(override val privacyPolicyUrl: String?) : PrimerState()
}
