package ride

import com.dormeria.lib.api.models.ApiProduct
import geo.Area

/**
 * The state of the ride-creation screen's knot: no ride step yet ([Inactive]), or a ride step
 * under way ([ActiveRideState]) whose [ProductSelectionContent] the features reduce. Both carry
 * the user's location.
 */
sealed interface RideEvent {
    val location: UserLocation

    data class Inactive(
        override val location: UserLocation = UserLocation(),
    ) : RideEvent

    data class ActiveRideState(
        val content: ProductSelectionContent,
        val product: ApiProduct,
        override val location: UserLocation = UserLocation(),
        val settings: RideSettings = RideSettings(),
    ) : RideEvent {
        val step: ProductSelectionContent get() = content
        val selection: ProductSelectionContent get() = content
        val productSelection: ProductSelectionContent get() = content
        val selectionState: ProductSelectionContent get() = content
    }

    typealias IdleRideState = Inactive
    typealias InactiveState = Inactive
    typealias BackPressedEvent = Inactive
    typealias Other = Inactive
    typealias Planning = Inactive
    typealias Active = ActiveRideState
}

/** How this ride creation behaves: [flags] of features switched on for the user. */
data class RideSettings(val flags: FeatureFlags = FeatureFlags())

/** [isEnabled]: the offer collapses on back (and its order is cancelled) instead of being left. */
data class FeatureFlags(val isEnabled: Boolean = false)

/** Where the user is, once the device has told; null before that. */
data class UserLocation(val point: Area? = null)

fun RideEvent.withUserLocation(point: Area?): RideEvent = when (this) {
    is RideEvent.Inactive -> copy(location = UserLocation(point))
    is RideEvent.ActiveRideState -> copy(location = UserLocation(point))
}
