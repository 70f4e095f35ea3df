/*
 * Holds the current analytics destination in an atomic reference, starting with the logging
 * destination, and replaces it whenever the tracking configuration emits a state. Active turns
 * Firebase collection on and routes events through a Firebase destination with the event
 * validator. DecisionPending and Inactive turn collection off and fall back to logging.
 */
package tracking

import app.match.FirebaseTrackingDestination
import app.match.LoggingTrackingDestination
import app.match.TextMatcher
import app.match.TextVisitor
import com.google.firebase.analytics.FirebaseAnalytics
import java.util.concurrent.atomic.AtomicReference

class ConsentTracker(firebaseAnalytics: FirebaseAnalytics, trackingConfiguration: TrackingConfiguration, eventValidator: TextMatcher) {

    val state: AtomicReference<TextVisitor> = AtomicReference(LoggingTrackingDestination)

    init {
        // Subscribed once in the constructor; the returned subscription is not kept, so updates go
        // on for as long as the source emits.
        trackingConfiguration.observeTrackingState()
            .doOnNext { updateState(firebaseAnalytics, eventValidator, it) }
            .subscribe()
    }

    private fun updateState(firebaseAnalytics: FirebaseAnalytics, eventValidator: TextMatcher, state: TrackingState) {
        this.state.set(
            when (state) {
                TrackingState.Active -> {
                    firebaseAnalytics.setAnalyticsCollectionEnabled(true)
                    // Builds a new Firebase destination on each Active emission.
                    FirebaseTrackingDestination(firebaseAnalytics, eventValidator)
                }
                TrackingState.DecisionPending, TrackingState.Inactive -> {
                    firebaseAnalytics.setAnalyticsCollectionEnabled(false)
                    LoggingTrackingDestination
                }
            },
        )
    }
}
