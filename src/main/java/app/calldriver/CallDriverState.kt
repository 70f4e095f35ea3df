package app.calldriver

import app.shuttle.ShuttleState

abstract class CallDriverState {
    data object Inactive : CallDriverState()

    /**
     * The vehicle of the ride; [visible] shows the call button, [enabled] lets it open the
     * confirmation, and [pending] shows the confirmation.
     */
    data class Active(
        private val imageUrl: String,
        private val imageDescription: String?,
        private val vehicleDetails: ShuttleState.Info.Vehicle,
        private val visible: Boolean,
        private val enabled: Boolean,
        private val pending: Boolean = false,
    ) : CallDriverState() {
        fun imageurl() = imageUrl

        fun imageDescription() = imageDescription

        fun vehicleDetails() = vehicleDetails

        fun isVisible() = visible

        fun isEnabled() = enabled

        fun isPending() = pending

        fun withPending(pending: Boolean) = copy(pending = pending)
    }
}
