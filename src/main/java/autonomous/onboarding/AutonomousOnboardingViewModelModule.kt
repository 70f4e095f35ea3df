/*
 * Creates a SeenOnDismissViewModel over the given repository, passing on the setAsSeen flag fixed
 * at construction.
 */
package autonomous.onboarding

class AutonomousOnboardingViewModelModule(private val setAsSeen: Boolean) {
    internal fun provideViewModel(repository: AutonomousOnboardingRepository): OnboardingViewModel =
        SeenOnDismissViewModel(repository, setAsSeen)
}
