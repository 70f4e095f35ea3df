/*
 * Factory methods that wire up tracking: a FirebaseAnalytics instance for the application, a
 * tracking configuration backed by the bootstrap and the user profile, and a consent tracker that
 * uses both with a new EventValidator. Creating the tracker subscribes to the configuration right
 * away.
 */
package tracking

import android.app.Application
import app.match.EventValidator
import app.user.UserProfileRepository
import com.google.firebase.analytics.FirebaseAnalytics
import bootstrap.BootstrapRepository

internal class TrackingModule {

    fun provideFirebaseAnalytics(application: Application): FirebaseAnalytics = FirebaseAnalytics.getInstance(application)

    fun provideTrackingConfiguration(bootstrapRepository: BootstrapRepository, userProfileRepository: UserProfileRepository): TrackingConfiguration = BootstrapTrackingConfiguration(bootstrapRepository, userProfileRepository)

    fun provideConsentTracker(firebaseAnalytics: FirebaseAnalytics, trackingConfiguration: TrackingConfiguration): ConsentTracker = ConsentTracker(firebaseAnalytics, trackingConfiguration, EventValidator())
}
