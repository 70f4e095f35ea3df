/*
 * Marks onboarding as seen on dismissal only when markSeenOnDismiss is true; otherwise dismissing
 * changes nothing stored.
 */
package autonomous.onboarding

internal class SeenOnDismissViewModel(
    private val persistenceRepository: AutonomousOnboardingRepository,
    private val markSeenOnDismiss: Boolean
) : OnboardingViewModel() {

    override fun onDismissed() {
        if (markSeenOnDismiss) {
            persistenceRepository.markAsSeen()
        }
    }
}
