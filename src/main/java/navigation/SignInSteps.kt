package navigation

import androidx.fragment.app.Fragment
import app.api.ApiResult
import app.component.TrackingPrimerFragment
import app.signup.SignUpFragment
import app.user.UserProfileSingle
import kotlinx.coroutines.rx3.await
import marketing.primer.MarketingPrimerFragment
import marketing.primer.PrimerProvider
import storage.StorageModule
import tracking.AnalyticsComponent
import tracking.TrackingState

/**
 * The screens that follow the sign-in's PIN, in order: the sign-up form for a user who has not
 * signed up yet, the tracking primer while tracking awaits the user's choice, and the marketing
 * primer while the user may be asked for marketing.
 */
object SignInSteps {
    suspend fun afterSignIn(): List<Fragment> {
        val storage = StorageModule.instance
        val user = (storage.combinedApi.getUser() as? ApiResult.Success)?.data
        UserProfileSingle.get(storage.userProfileRepository).firstOrError().await()
        val tracking = AnalyticsComponent.instance.trackingConfiguration.observeTrackingState().firstOrError().await()
        return listOfNotNull(
            SignUpFragment().takeIf { user?.registered == false },
            TrackingPrimerFragment.newInstance().takeIf { tracking == TrackingState.DecisionPending },
            MarketingPrimerFragment.createFragment().takeIf { PrimerProvider.instance.store.fetch() },
        )
    }
}
